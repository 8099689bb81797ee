package org.apache.poi.hwpf.model;

import org.apache.poi.hwpf.usermodel.CharacterProperties;
import org.apache.poi.hwpf.usermodel.ParagraphProperties;
import org.apache.poi.util.LittleEndian;

/**
 * One style of the style sheet, on POI's StyleDescription, with its built-in style id.
 */
public final class cb
{
    private final StyleDescription up;

    public cb( StyleDescription style )
    {
        this.up = style;
    }

    public String getName()
    {
        return up.getName();
    }

    /**
     * The built-in style id (sti), the low 12 bits of the style's first word.
     */
    public int eL()
    {
        byte[] std = up.toByteArray();
        return LittleEndian.getUShort( std, 0 ) & 0x0FFF;
    }

    /**
     * The style type (stk): 1 paragraph, 2 character, 3 table, 4 numbering.
     */
    public int eM()
    {
        byte[] std = up.toByteArray();
        return LittleEndian.getUShort( std, 2 ) & 0x000F;
    }

    /**
     * The paragraph properties the style gives, or null for a character style.
     */
    public ParagraphProperties a()
    {
        return up.getPAP();
    }

    public CharacterProperties a_3()
    {
        return up.getCHP();
    }
}
