package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;

/**
 *  Connector shape with fill node and line style reference.
 */
public final class ConnectorShape
        extends StyleMap
{

	/**
	 * Constructor.
	 */

	public ConnectorShape() {
		super();
	}
	
	/**
	 * 
	 * @return the fill node
	 */

	public final FillNode getFillNode() {
		StyleMap spPr = this.getChild("");
		if(spPr != null){
			return (FillNode) spPr;
		} else{
			return null;
		}
	}


	/**
	 * @return a style node.
	 */
	private StyleNode getStyle() {
		StyleMap styleElement = this.getChild("style");
		if(styleElement != null) {
			return (StyleNode) styleElement;
		}

		return null;
	}


	/**
	 *  Line reference of the style.
	 */
	public final StyleRef getLnRef() {
		StyleNode style = getStyle();
		if(style != null) {
			StyleMap lnRefElement = style.getChild("lnRef");
			if(lnRefElement != null) {
				return (StyleRef) lnRefElement;
			}
		}

		return null;
	}
	
}
