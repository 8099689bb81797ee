/*
 * Shape-properties node whose accessors pick out the "ln" child as a FillStyle and the first fill
 * child present.
 */
package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.model.props.FillStyle;

public class FillNode
        extends StyleMap
{
    /**
     * Constructor.
     */

    public FillNode()
    {
        super();
    }


    /**
     *  @return the fill theme element.
     */
    public final FillStyle getFillTheme() {
        // getFillTheme and getLine both read "ln", so they return the same node.
        StyleMap fillElement = this.getChild("ln");
        if(fillElement != null) {
            return (FillStyle) fillElement;
        }
        return null;
    }

    /**
     * The fill elements are looked up in this order:
     *   <li><code>&lt;noFill&gt;</code></li>
     *   <li><code>&lt;solidFill&gt;</code></li>
     *   <li><code>&lt;gradFill&gt;</code></li>
     *   <li><code>&lt;blipFill&gt;</code></li>
     *   <li><code>&lt;pattFill&gt;</code></li>
     *
     * @return the first fill element found
     */
    public final StyleMap getFillElement() {
        // The order settles the result when several fill children are present: with both solidFill
        // and gradFill, solidFill is returned.
        StyleMap fillElement = this.getChild("noFill");
        if(fillElement != null) return fillElement;

        fillElement = this.getChild("solidFill");
        if(fillElement != null) return fillElement;

        fillElement = this.getChild("gradFill");
        if(fillElement != null) return fillElement;

        fillElement = this.getChild("blipFill");
        if(fillElement != null) return fillElement;

        fillElement = this.getChild("pattFill");
        if(fillElement != null) return fillElement;

        // When none of the five is present, the result is the child stored under the empty key, or
        // null if there is none.
        return this.getChild("");
    }

    public final FillStyle getLine() {
        StyleMap line = this.getChild("ln");
        return line != null ? (FillStyle) line : null;
    }

}
