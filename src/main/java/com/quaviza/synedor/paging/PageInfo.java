/*
 * A holder that ties a page's TextColumn model to its SectionProperties, together with a zoom and
 * a page index; it has no methods.
 */
package com.quaviza.synedor.paging;

import com.quaviza.synedor.SectionProperties;
import com.quaviza.synedor.layout2.TextColumn;

public final class PageInfo {

    public TextColumn pageModel = null;
    public SectionProperties pageContent = null;
    public float zoom = 0.0F;
    private boolean visible = false;
    private int minY = Integer.MAX_VALUE;
    public int pageIndex = 0;

}
