package org.apache.poi.hwpf.c;

/**
 * The drawing a grouped picture belongs to: the picture is laid out inside its rectangle.
 */
public final class ae
{
    private final ab us;

    public ae( ab group )
    {
        this.us = group;
    }

    public ab a()
    {
        return us;
    }
}
