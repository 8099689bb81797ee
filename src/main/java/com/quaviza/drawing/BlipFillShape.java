package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;

/**
 * Shape filled with a picture ({@code blipFill}).
 */
public final class BlipFillShape
    extends ShapeNode
{


	/**
	 * Constructor.
	 */

	public BlipFillShape() {
		super();
	}
	
	private StyleMap getBlipElement() {
		BlipFillNode blipFill = getBlipFill();
		if(blipFill != null) {
			return blipFill.getChild("blip");
		}
		
		return null;
	}
	
	public final BlipFillNode getBlipFill() {
		StyleMap blipFill = this.getChild("blipFill");
		if(blipFill != null){
			return (BlipFillNode)blipFill;
		} else{
			return null;
		}
		
	}
	
	
	
	/**
	 * @return the referenced image path
	 */
	
	public final String getEmbedPath() {
		StyleMap blip = getBlipElement();
		if(blip != null) {
			return blip.getAttribute("embedPath");
		}
		
		return null;
	}
	

	
	/**
	 * @return the source rect value
	 */
	
	public final StyleMap getBlipSource() {
		BlipFillNode blipFill = getBlipFill();
		if(blipFill != null) {
			return blipFill.getSrcRect();
		}
		
		return null;
	}
	
	/**
	 * get the nvSpPr element.
	 */

	@Override
	public final StyleMap getNvSpPr() {
		return getChild("");
	}
}
