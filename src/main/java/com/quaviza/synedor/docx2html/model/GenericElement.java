/*
 * A StyleMap node whose type is set to PackageUtil.nodeType36 when built.
 */
package com.quaviza.synedor.docx2html.model;

import com.quaviza.drawingml.PackageUtil;
import com.quaviza.drawingml.StyleMap;

public final class GenericElement extends StyleMap
{
    public GenericElement()
    {
        type = PackageUtil.nodeType36;
    }
}
