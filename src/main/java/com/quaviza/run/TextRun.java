/*
 * Base run for document text: it keeps raw text, a style and a RunEditor created on the first
 * getRunStyle call. Every format getter asks that editor first and falls back to style.runProps
 * only when there is none. getText and getContainer likewise prefer the editor's resolved text and
 * cursor when edits or revisions exist. writeXml emits an r element holding properties, container,
 * content, the editor's own output and one content element picked by type. A deleted run writes
 * nothing and only hands its drawing name to its container. Most reads synchronize on lock.
 */
package com.quaviza.run;

import com.quaviza.synedor.layout.RunEditor;
import com.quaviza.model.Element;
import com.quaviza.xml.serializer.TextStyle;
import com.quaviza.xml.drawing.Drawing;
import com.quaviza.layout.ParaStyle;
import com.quaviza.layout.TextBlock2;
import com.quaviza.drawing3.Cursor;

public class TextRun extends TextBlock2
{
    /**
     * Child tag names this run keeps, returned by getIncludedNames; RubyRun returns its own list
     * instead.
     */
    private static final String knownTags[] = new String[]{"pict", "contentPart",
            "control", "dirty", "drawing", "ruby", "movie",
            "noBreakHyphen",
            "object", "objectEmbed", "objectLink",
            "pgNum", "ptab",
            "softHyphen", "sym", "AlternateContent", "Fallback", "instrText", "fldChar"
    };
    private static final String OFFICE_NAMESPACE = "w";
    /*run style*/
    protected RunEditor runStyle = null;
    /**
     * Stays -1 until set; copyFrom takes it over from the source run.
     */
    public int sourceIndex = -1;
    /** Set on the runs after a page or column break inside one w:r: they move to the paragraph's next part. */
    public boolean carryOver;
    /** Set on the result runs of a field: kept in line with the field, no break after them. */
    public boolean inline;
    public boolean breakAfter = true;

    public TextRun()
    {
    }

    public TextRun(TextRun srcRun, boolean maintainRunStyle)
    {
        setText(srcRun.getText());
        // Style and type are copied only from a wrappable source; otherwise they keep their
        // defaults.
        if (srcRun.isWrappable)
        {
            this.applyStyle(srcRun.style);
            type = srcRun.type;
        }
        // This flags the source's run style, not the new run's, and creates that style if the
        // source had none.
        if (maintainRunStyle)
            srcRun.getRunStyle().setSuppressText(maintainRunStyle);
    }

    public TextRun(String text)
    {
        setText(text);
    }

    public static TextRun create(ParaStyle paraStyle)
    {
        // A null input gives a null result; otherwise the run has empty text and its own
        // ParaStyle, filled by copyFrom.
        if (paraStyle != null)
        {
            TextRun run = new TextRun("");
            run.style = new ParaStyle();
            run.style.copyFrom(paraStyle);
            return run;
        }
        return null;
    }

    @Override
    public String getText()
    {
        synchronized(lock)
        {
            if (runStyle != null && runStyle.hasNestedEdits())
            {
                // A zero textLength returns an empty string without resolving, whatever text
                // holds.
                if (textLength == 0)
                    return "";
                return runStyle.resolveText(text);
            }

            return text;
        }
    }

    @Override
    public final Cursor getContainer()
    {
        if (runStyle != null && runStyle.hasNestedRevision())
            return runStyle.resolveCursor();
        return container;
    }

    public final boolean isEmpty()
    {
        synchronized(lock)
        {
            // Empty means no container and null text; an empty string does not count as empty.
            return container == null && getText() == null;
        }
    }

    @Override
    public final float getFontSize()
    {
        synchronized(lock)
        {
            if (runStyle != null)
                return runStyle.getSizeOrPending(style.runProps);
            else
                return style.runProps.size;
        }
    }

    @Override
    public final Integer getColor()
    {
        synchronized(lock)
        {
            if (runStyle != null)
                return runStyle.getColorOrPending(style.runProps);
            else
                return style.runProps.color;
        }
    }

    @Override
    public final Boolean isItalic()
    {
        synchronized(lock)
        {
            if (runStyle != null)
                return runStyle.isBoldOrPending(style.runProps);
            else
                return style.runProps.bold;
        }
    }

    @Override
    public final Integer getHighlight()
    {
        synchronized(lock)
        {
            if (runStyle != null)
                return runStyle.getHighlightOrPending(style.runProps);
            else
                return style.runProps.highlight;
        }
    }

    @Override
    public final Boolean isOblique()
    {
        synchronized(lock)
        {
            if (runStyle != null)
                return runStyle.isItalicOrPending(style.runProps);
            else
                return style.runProps.italic;
        }
    }

    @Override
    public final Boolean isShadowed()
    {
        // Without an editor, any strike value above 0 counts as true.
        synchronized(lock)
        {
            if (runStyle != null)
                return runStyle.isStrikeOrPending(style.runProps);
            else
                return style.runProps.strike > 0;
        }
    }

    @Override
    public final Boolean hasLineSpacing()
    {
        synchronized(lock)
        {
            if (runStyle != null)
                return runStyle.isUnderlineOrPending(style.runProps);
            // Without an editor, only single and double underline give true; null and any other
            // style give false.
            String lineStyle = style.runProps.underline;
            return lineStyle != null && (lineStyle.equals("single") || lineStyle.equals("double"));
        }
    }

    public final RunEditor getRunStyle()
    {
        // The editor is created on the first call, so any call here, including the one in
        // writeXml, makes every getter take the editor path from then on.
        if (runStyle == null)
            runStyle = new RunEditor(this);
        return runStyle;
    }

    @Override
    public int getLength()
    {
        return textLength;
    }

    public final void setRepeat(int repTimes)
    {
        // Overwrites the length that getLength and getText's zero check read, without touching
        // text.
        textLength = repTimes;
    }

    @Override
    public final boolean isFloating()
    {
        synchronized(lock)
        {
            // A run counts as floating exactly when its editor marks it deleted; with no editor it
            // is never floating.
            return runStyle != null && runStyle.isDeleted();
        }
    }

    /**
     * Takes over what the source read from the document: its id and its kept attributes and
     * children (its w:drawing among them, as copies), so this run writes them back in its place.
     */
    public final void copyFrom(TextRun source)
    {
        sourceIndex = source.sourceIndex;
        // The attributes are shared by reference, while each child element is cloned.
        attributes = source.attributes;
        for (Element child = source.getFirstChild(); child != null; child = child.getNext())
            appendChild((Element) child.clone());
    }

    public final void clearStyle()
    {
        synchronized(lock)
        {
            // Without an editor there is nothing to refresh.
            if (runStyle != null)
                runStyle.refreshText();
        }
    }

    @Override
    public String[] getIncludedNames()
    {
        return knownTags;
    }

    @Override
    public final Element createElement(String tag)
    {
        // Only drawing gets its own element type; every other tag returns null.
        if (tag.equals("drawing"))
            return new Drawing();
        return null;
    }

    public final Element getDrawing()
    {
        return super.getElement("drawing");
    }

    public final boolean isBreak()
    {
        // Types 1 to 5 and 7 count as breaks; 6, 8, 9 and any other value do not.
        return type == 1 || type == 2 || type == 2
                || type == 3 || type == 4
                || type == 5 || type == 7;
    }

    /* #override */
    @Override
    public void writeXml(TextStyle out)
    {
        // Deleted runs, and runs with a nested revision but no resolved container, write no XML.
        // Any drawing name is added to a container that already holds entries, or set on one that
        // holds none.
        if (isFloating() || (getRunStyle().hasNestedRevision() && getContainer() == null))
        {
            Cursor cursor = container;

            if (cursor != null)
            {
                if (cursor.getCount() > 0)
                {
                    String name = getDrawingName();
                    if ((name != null) && (getCursor() != null))
                        getCursor().addName(name);
                    return;
                }
                String name = getDrawingName();
                if ((name != null) && (getCursor() != null))
                {
                    getCursor().setName(name);
                }
            }
            return;
        }

        // Types 6 and 9 write only their content, without an r wrapper.
        if (type == 6 || type == 9)
        {
            super.writeContent(out);
            return;
        }
        out.startElement("", "r", "");
        writeProperties(out);

        // The resolved container is written before the run's content and the editor's output.
        if (getContainer() != null)
            getContainer().writeXml(out);
        super.writeContent(out);

        getRunStyle().writeTo(out);

        // Type 1 writes br, types 2 and 3 write br with a page or column type, 5 writes tab, 4
        // writes cr, 7 and 8 write nothing, and every other type writes a t element.
        switch (type)
        {
            case 1: //break
                out.startElement("", "br", "");
                out.endElement();
                break;
            case 2: // Page Break
                out.startElement("", "br", "");
                out.writeAttribute(OFFICE_NAMESPACE, "type", "", "page");
                out.endElement();
                break;
            case 3: //  column break
                out.startElement("", "br", "");
                out.writeAttribute(OFFICE_NAMESPACE, "type", "", "column");
                out.endElement();
                break;
            case 5: //tab
                out.startElement("", "tab", "");
                out.endElement();
                break;
            case 4: //line
                out.startElement("", "cr", "");
                out.endElement();
                break;
            case 7: case 8:
                break;
            default:
            {
                String s = getText();
                // A t element is written when text exists or when there is no container, so a bare
                // run still gets one even with null text.
                if (s != null || container == null)
                {
                    out.startElement("", "t", "");
                    // xml:space is written only when label is set.
                    if (label != null)
                        out.writeAttribute("", "xml:space", "", label);

                    out.writeString(s);
                    out.endElement();
                }
            }
        }
        out.endElement();
    }

    /** The container a floating run passes its drawing name to. */
    private Cursor getCursor()
    {
        return container;
    }

    protected final boolean isStopped()
    {
        // isInterrupted reads the flag without clearing it, so later checks see the same
        // interrupt.
        return Thread.currentThread().isInterrupted();
    }

    protected final void writeProperties(TextStyle out)
    {
        getRunStyle().applyStyleTo(out);
    }

    private String getDrawingName()
    {
        String name = null;
        // The name is null when the run has no drawing child.
        if(super.getElement("drawing") != null)
            name = ((Drawing)super.getElement("drawing")).getDrawingName();
        return name;
    }
}
