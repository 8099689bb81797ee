/*
 * StyleMap node tagged as a picture fill. Its accessors return the srcRect, stretch and tile
 * children cast to their node types, or null when a child is absent.
 */
package com.quaviza.drawing;

import com.quaviza.drawingml.PackageUtil;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.fill.ColorModifier;
import com.quaviza.drawingml.fill.FillRect;
import com.quaviza.drawingml.fill.SrcRectNode;

/**
 * Picture fill node with {@code srcRect}, {@code stretch} and {@code tile} children.
 */
public final class BlipFillNode
    extends StyleMap
{


	/**
	 * Constructor.
	 */

	public BlipFillNode() {
		super();
		// The type tag lets code that switches on type recognise a picture fill without an
		// instanceof check.
		type = PackageUtil.TYPE_BLIP_FILL;
	}

    /**
     * @return source rect.
     */
    public final SrcRectNode getSrcRect(){
        StyleMap node = getChild("srcRect");
        if(node != null){
            // Each of these casts assumes the child was built as the matching class; any other
            // class throws ClassCastException.
            return (SrcRectNode)node;
        }

        return null;
    }
    /**
     * @return stretch.
     */

    public final FillRect getStretch(){
        StyleMap node = getChild("stretch");
        if(node != null){
            return (FillRect) node;
        }

        return null;
    }

    /**
     * @return tile.
     */
    public final ColorModifier getTile(){
        StyleMap node = getChild("tile");
        if(node != null){
            return (ColorModifier) node;
        }
        return null;
    }

}
