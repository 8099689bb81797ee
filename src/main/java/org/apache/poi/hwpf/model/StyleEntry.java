package org.apache.poi.hwpf.model;

import org.apache.poi.hwpf.usermodel.CharacterProperties;
import org.apache.poi.hwpf.usermodel.ParagraphProperties;
import org.apache.poi.util.LittleEndian;

/**
 * One style of the style sheet, on POI's StyleDescription, with its built-in style id.
 */
public final class StyleEntry
{
    private final StyleDescription description;

    public StyleEntry( StyleDescription style )
    {
        this.description = style;
    }

    public String getName()
    {
        return description.getName();
    }

    /**
     * The built-in style id (sti), the low 12 bits of the style's first word.
     */
    public int getBuiltinStyleId()
    {
        byte[] std = description.toByteArray();
        return LittleEndian.getUShort( std, 0 ) & 0x0FFF;
    }

    /**
     * The style type (stk): 1 paragraph, 2 character, 3 table, 4 numbering.
     */
    public int getStyleType()
    {
        byte[] std = description.toByteArray();
        return LittleEndian.getUShort( std, 2 ) & 0x000F;
    }

    /**
     * The paragraph properties the style gives, or null for a character style.
     */
    public ParagraphProperties getParagraphProperties()
    {
        return description.getPAP();
    }

    public CharacterProperties getCharacterProperties()
    {
        return description.getCHP();
    }
}
