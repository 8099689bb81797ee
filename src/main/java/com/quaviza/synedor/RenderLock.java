/*
 * Empty class with only a no-argument constructor; PageRenderer2 declares fields of this type.
 */
package com.quaviza.synedor;

public final class RenderLock 
{

    public RenderLock()
    {
    }
}
