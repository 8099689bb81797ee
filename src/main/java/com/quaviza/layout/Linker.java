/*
 * Numbering properties of a paragraph: a level and numId parsed from text, a label with a
 * fallback, and a NumberingRule owner. The owner is notified of additions and changes, and it
 * formats the label from the previous item when no text is set. writeXml serialises the level and
 * numId as a numPr element.
 */
package com.quaviza.layout;

import android.text.TextPaint;
import android.text.TextUtils;

import com.quaviza.render.style.CharKind;
import com.quaviza.model.Element;
import com.quaviza.xml.serializer.TextStyle;

import java.util.ArrayList;

public final class Linker extends Element
{
    private NumberingRule owner;

    private ArrayList children;

    private int level;

    private int numId;

    public String text;

    private CharKind props;

    public ParaStyle paragraphProps;

    private String fallbackText;

    public TextPaint paint;

    public Linker()
    {
        this.level = 0;
        this.numId = 0;
        this.text = null;
        this.props = null;
        this.paragraphProps = new ParaStyle();
        this.fallbackText = null;
        this.paint = null;
    }

    /**
     * A null owner only clears the link; notifyAdded runs after the field is set.
     */
    public final void setOwner(NumberingRule owner)
    {
        this.owner = owner;
        if (this.owner != null)
        {
            this.owner.notifyAdded(this);
        }
    }

    public final void notifyChanged(Linker other)
    {
        NumberingRule owner = this.owner;
        if (owner != null)
        {
            owner.notifyInserted(this, other);
        }
    }

    public final void notifyOwner(Linker other)
    {
        NumberingRule owner = this.owner;
        if (owner != null)
        {
            owner.notifyRemoved(other);
        }
    }

    /**
     * A null argument is ignored, so the current style stays.
     */
    public final void setParagraphProps(ParaStyle paragraphProps)
    {
        if (paragraphProps != null)
        {
            this.paragraphProps = paragraphProps;
        }
    }

    public final ArrayList getChildren()
    {
        return this.children;
    }

    /**
     * Null or empty text leaves the level unchanged. Text that doesn't parse as an int is logged
     * and also leaves it unchanged, so "2" sets 2 but "x" keeps the old value.
     */
    public final void setLevelText(String levelText)
    {
        try
        {
            if (!TextUtils.isEmpty(levelText))
            {
                this.level = Integer.parseInt(levelText);
            }
        }
        catch (java.lang.Throwable e)
        {
            e.printStackTrace();
        }
    }

    public final void setNumIdText(String numIdText)
    {
        try
        {
            if (!TextUtils.isEmpty(numIdText))
            {
                this.numId = Integer.parseInt(numIdText);
            }
        }
        catch (java.lang.Throwable e)
        {
            e.printStackTrace();
        }
    }

    public final void setFallbackText(String fallbackText)
    {
        this.fallbackText = fallbackText;
    }

    /**
     * Returns the owner's numbering state, or null without an owner.
     */
    public final LayoutState getParagraphProps()
    {
        NumberingRule owner = this.owner;
        if (owner != null)
        {
            return owner.getNumbering();
        }
        return null;
    }

    public final int getLevel()
    {
        return this.level;
    }

    public final int getNumId()
    {
        return this.numId;
    }

    /**
     * True when the text or the fallback text is non-empty. The owner isn't consulted, so an item
     * whose label the owner would format still reports false.
     */
    public final boolean hasValue()
    {
        if (TextUtils.isEmpty(this.text))
        {
            return !TextUtils.isEmpty(this.fallbackText);
        }
        return true;
    }

    /**
     * Tries the existing text first, then the fallback (cached into text), then a label the owner
     * formats from the previous item. With none of these it returns the current text, which may be
     * null or empty.
     */
    public final String resolveText()
    {
        if (!TextUtils.isEmpty(this.text))
        {
            return this.text;
        }
        if (!TextUtils.isEmpty(this.fallbackText))
        {
            this.text = this.fallbackText;
            return this.text;
        }
        NumberingRule owner = this.owner;
        if (owner != null)
        {
            // The children list is created lazily here, so getChildren returns null until the
            // owner has been asked for a label.
            if (this.children == null)
            {
                this.children = new ArrayList();
            }
            Linker previous = owner.getPrevious(this);
            this.text = this.owner.formatLabel(previous, this);
        }
        return this.text;
    }

    /**
     * Copies everything except text, children and paint, so the copy resolves its own label again.
     * A null source is ignored.
     */
    public final void copyFrom(Linker other)
    {
        if (other != null)
        {
            this.level = other.level;
            this.numId = other.numId;
            this.fallbackText = other.fallbackText;
            this.paragraphProps = other.paragraphProps;
            this.props = other.props;
            this.owner = other.owner;
            this.namespace = other.namespace;
        }
    }

    @Override
    public final void writeXml(TextStyle writer)
    {
        // Level 1 and numId 3 give numPr containing ilvl val="1" and numId val="3", all in this
        // item's namespace.
        writer.startElement(this.namespace, "numPr", "");
        writer.startElement(this.namespace, "ilvl", "");
        writer.writeAttribute(this.namespace, "val", "", String.valueOf(this.level));
        writer.endElement();
        writer.startElement(this.namespace, "numId", "");
        writer.writeAttribute(this.namespace, "val", "", String.valueOf(this.numId));
        writer.endElement();
        writer.endElement();
    }
}
