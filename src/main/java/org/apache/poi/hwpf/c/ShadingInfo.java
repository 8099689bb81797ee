package org.apache.poi.hwpf.c;

import org.apache.poi.hwpf.model.Colorref;
import org.apache.poi.hwpf.usermodel.ShadingDescriptor;

/**
 * Shading: a foreground and a background colour and the pattern that mixes them, on POI's
 * ShadingDescriptor.
 */
public final class ShadingInfo
{
    // the pattern value that marks "no shading"
    private static final int NIL_PATTERN = 0xFFFF;

    private final ShadingDescriptor descriptor;

    public ShadingInfo( ShadingDescriptor shading )
    {
        this.descriptor = shading;
    }

    public ShadingInfo()
    {
        this( new ShadingDescriptor() );
    }

    public ShadingInfo( byte[] buf, int offset )
    {
        this( new ShadingDescriptor( buf, offset ) );
    }

    public Colorref getForegroundColor()
    {
        return descriptor.getCvFore();
    }

    public Colorref getBackgroundColor()
    {
        return descriptor.getCvBack();
    }

    /**
     * Pattern: 0 clear, 1 solid, others percentages and hatches.
     */
    public int getPattern()
    {
        return descriptor.getIpat();
    }

    /**
     * True unless this is the nil shading, which stands for no shading at all.
     */
    public boolean hasShading()
    {
        return descriptor.getIpat() != NIL_PATTERN;
    }

    public ShadingInfo copy()
    {
        return new ShadingInfo( descriptor.copy() );
    }

    public boolean isEmpty()
    {
        return descriptor.isEmpty();
    }
}
