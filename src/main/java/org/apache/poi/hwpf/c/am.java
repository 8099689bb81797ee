package org.apache.poi.hwpf.c;

import org.apache.poi.hwpf.model.Colorref;
import org.apache.poi.hwpf.usermodel.ShadingDescriptor;

/**
 * Shading: a foreground and a background colour and the pattern that mixes them, on POI's
 * ShadingDescriptor.
 */
public final class am
{
    // the pattern value that marks "no shading"
    private static final int ue = 0xFFFF;

    private final ShadingDescriptor uf;

    public am( ShadingDescriptor shading )
    {
        this.uf = shading;
    }

    public am()
    {
        this( new ShadingDescriptor() );
    }

    public am( byte[] buf, int offset )
    {
        this( new ShadingDescriptor( buf, offset ) );
    }

    public Colorref c()
    {
        return uf.getCvFore();
    }

    public Colorref d()
    {
        return uf.getCvBack();
    }

    /**
     * Pattern: 0 clear, 1 solid, others percentages and hatches.
     */
    public int gC()
    {
        return uf.getIpat();
    }

    /**
     * True unless this is the nil shading, which stands for no shading at all.
     */
    public boolean hw()
    {
        return uf.getIpat() != ue;
    }

    public am e()
    {
        return new am( uf.copy() );
    }

    public boolean isEmpty()
    {
        return uf.isEmpty();
    }
}
