/*
 * Holds document-level settings as a StyleMap whose children are looked up by fixed keys:
 * Key_Settings for the settings part, theme for a StyleSheet, and Key_DocHeaderFooter for header
 * and footer parts keyed by relationship id. The getters return null, false or 420 when a key or
 * attribute is missing, while getColorSchemeMapping and putPart create children as needed.
 */
package com.quaviza.synedor.docx2html.model;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.model.props.StyleSheet;
import com.quaviza.drawingml.OoxmlValues;

public final class DocumentSettings extends StyleMap
{
    /**
     * Null until setBrValue is called; no other method here reads or writes it.
     */
    private String brValue;

    public DocumentSettings()
    {
        brValue = null;
    }

    public final void setBrValue(String s)
    {
        brValue = s;
    }

    public final String getBrValue()
    {
        return brValue;
    }

    /**
     * @return True if documentBackground will be shown for this document.
     */
    public final boolean isBackgroundShapeDisplayed()
    {
        StyleMap styleMap;
        String s;

        styleMap = getChild("Key_Settings");
        // Without a Key_Settings child the background is reported as not shown.
        if (styleMap != null)
        {
            s = styleMap.getAttribute("displayBackgroundShape");
            return OoxmlValues.isTrue(s);
        }

        return false;
    }

    public final int getDefaultTabStop()
    {
        StyleMap styleMap;

        styleMap = getChild("Key_Settings");
        if (styleMap != null)
        {
            styleMap = styleMap.getChild("defaultTabStop");
            if (styleMap != null)
            {
                String s = styleMap.getAttribute("val");
                if (s != null)
                {
                    try
                    {
                        int i = Integer.parseInt(s);
                        return i;
                    } catch (Exception ignored)
                    {
                        ;
                    }
                }
            }
        }
        return 420;
    }

    public final StyleSheet getTheme()
    {
        StyleMap styleMap;
        StyleSheet theme;

        styleMap = getChild("theme");
        if (styleMap != null)
        {
            // The theme child must be a StyleSheet; any other StyleMap stored under theme makes
            // this cast throw ClassCastException.
            theme = (StyleSheet)styleMap;
        } else
        {
            theme = null;
        }

        return theme;
    }

    /**
     * Returns null only when there is no Key_Settings child. Otherwise it creates clrSchemeMapping
     * if absent and puts tx1=dk1, tx2=dk2, bg1=lt1 and bg2=lt2 on every call, so this getter
     * changes the model.
     */
    public final StyleMap getColorSchemeMapping()
    {
        StyleMap styleMap;
        StyleMap root;
        StyleMap styleMap2;

        root = null;
        styleMap = getChild("Key_Settings");
        if (styleMap != null)
        {
            styleMap2 = styleMap.getChild("clrSchemeMapping");
            if (styleMap2 == null)
            {
                styleMap2 = new StyleMap();
                styleMap.putChild("clrSchemeMapping", styleMap2);
            }
            root = styleMap2;
            root.putAttribute("tx1", "dk1");
            root.putAttribute("tx2", "dk2");
            root.putAttribute("bg1", "lt1");
            root.putAttribute("bg2", "lt2");
        }

        return root;
    }

    public final StyleMap getPart(String relId)
    {
        StyleMap parts = getChild("Key_DocHeaderFooter");
        // Null when there is no Key_DocHeaderFooter container or no part under relId.
        return parts != null ? parts.getChild(relId) : null;
    }

    public final void putPart(String relId, StyleMap part)
    {
        StyleMap parts = getChild("Key_DocHeaderFooter");
        // Creates the Key_DocHeaderFooter container on first use so getPart can find parts stored
        // under relId.
        if (parts == null)
        {
            parts = new StyleMap();
            putChild("Key_DocHeaderFooter", parts);
        }
        parts.putChild(relId, part);
    }
}
