/*
 * Relies entirely on the inherited ElementHandler behavior, passing only the resolver up.
 */
package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.drawingml.StyleResolver;

public final class OMathParaPrHandler extends ElementHandler {

    /**constructor*/
    public OMathParaPrHandler(StyleResolver resolver) {
        super(resolver);
    }
}
