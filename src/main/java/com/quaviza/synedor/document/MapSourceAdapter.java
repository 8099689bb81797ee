/*
 * Presents a style node's property map as a MapSource, so registerNode can queue the node for
 * rendering.
 */
package com.quaviza.synedor.document;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.render.MapSource;

import java.util.Map;

final class MapSourceAdapter implements MapSource{
	private PageLayout layout;
	private StyleMap node;

	MapSourceAdapter(PageLayout layout,StyleMap node){
		this.layout = layout;
		this.node = node;
	}

	@Override
	public final Map getProperties(){
		// Hands back the node's own map field, so callers see later changes to it.
		return node.properties;
	}
}
