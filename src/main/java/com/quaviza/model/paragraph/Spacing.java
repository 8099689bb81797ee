package com.quaviza.model.paragraph;

import com.quaviza.drawingml.StyleMap;

/**
 * A paragraph spacing (a:lnSpc, a:spcBef, a:spcAft): percent or points.
 */
public final class Spacing extends StyleMap {
}
