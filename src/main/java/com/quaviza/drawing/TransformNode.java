/*
 * Holds a shape transform: the offset as x and y on the "off" child, the extent as cx and cy on
 * the "ext" child, and rot, flipH and flipV as attributes. Getters return the raw strings, or null
 * when the child or attribute is missing. The flip checks are delegated to OoxmlValues.isTrue.
 * Setters change a value only when the off or ext child already exists. copyFrom writes this
 * node's values into its argument; it does not read from the argument.
 */
package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.OoxmlValues;

/**
 * Transform node with offset, extent, rotation and flips.
 */
public final class TransformNode
        extends StyleMap
{

	/**
	 * get offX.
	 *
	 * @return
	 */

	public final String getOffX() {
		StyleMap off = this.getChild("off");
		// With no off child the offset is null rather than zero, so callers must handle a missing
		// offset.
		if(off != null) {
			return off.getAttribute("x");
		}

		return null;
	}

	/**
	 * get offY.
	 *
	 * @return
	 */

	public final String getOffY() {
		StyleMap off = this.getChild("off");
		if(off != null) {
			return off.getAttribute("y");
		}

		return null;
	}

	/**
	 * get extX.
	 *
	 * @return
	 */

	public final String getExtX() {
		StyleMap ext = this.getChild("ext");
		// With no ext child the extent is null, in the same way as a missing offset.
		if(ext != null) {
			return ext.getAttribute("cx");
		}

		return null;
	}

	/**
	 * get extY.
	 *
	 * @return
	 */

	public final String getExtY() {
		StyleMap ext = this.getChild("ext");
		if(ext != null) {
			return ext.getAttribute("cy");
		}

		return null;
	}

	/**
	 * flipV specifies that the shape should be flipped vertically.
	 */

	public final boolean isFlipV() {
		String value = getAttribute("flipV");

		return OoxmlValues.isTrue(value);
	}

	/**
	 * flipH specifies that the shape should be flipped horizontally.
	 * @return
	 */



	public final boolean isFlipH() {
		String value = getAttribute("flipH");
		
		return OoxmlValues.isTrue(value);
	}

	/**
	 * rotation
	 * @return
	 */

	public final String getRot() {
		return getAttribute("rot");
	}
	
	public final void setOffsetX(double x) {
		StyleMap off = this.getChild("off");
		// With no off child this setter does nothing and never creates one. The value is stored
		// through String.valueOf(double), so 12.5 becomes "12.5" and 100 becomes "100.0".
		if(off != null) {
			off.attributes.remove("x");// remove old data
			off.putAttribute("x", String.valueOf(x));
		}
	}
	
	public final void setOffsetY(double y) {
		StyleMap off = this.getChild("off");
		if(off != null) {
			off.attributes.remove("y");// remove old data
			off.putAttribute("y", String.valueOf(y));
		}
	}
	
	public final void setExtentX(double x) {		
		StyleMap ext = this.getChild("ext");
		// Like the offset setters, this only changes an existing ext child; the stored text is the
		// double form, such as "250.0".
		if(ext != null) {
			ext.attributes.remove("cx");// remove old data
			ext.putAttribute("cx", String.valueOf(x));
		}
	}

    public final void setExtentY(double y) {
		StyleMap ext = this.getChild("ext");
		if(ext != null) {
			ext.attributes.remove("cy");// remove old data
			ext.putAttribute("cy", String.valueOf(y));
		}
   }

   /**
    * The copy goes from this node into the argument. It needs off.x, off.y, ext.cx and ext.cy all
    * present, because new String(null) throws NullPointerException.
    */
   @Override
   public final void copyFrom( StyleMap newTransformNode){
       StyleMap offXNode = new  StyleMap();
       offXNode.putAttribute("x", new String(this.getOffX()));
       offXNode.putAttribute("y", new String(this.getOffY()));
       // The target gets freshly built off and ext nodes, so later setter calls on either
       // transform do not change the other.
       newTransformNode.putChild("off",offXNode);

       StyleMap extNode = new  StyleMap();
       extNode.putAttribute("cx", new String(this.getExtX()));
       extNode.putAttribute("cy", new String(this.getExtY()));
       newTransformNode.putChild("ext",extNode);

       // Each optional attribute is copied only when present, so the target keeps any rot, flipH
       // or flipV it already had when this node lacks one.
       if(this.getAttribute("rot")!= null)
           newTransformNode.putAttribute("rot",new String(this.getAttribute("rot")));
       if(this.getAttribute("flipH")!= null)
           newTransformNode.putAttribute("flipH",new String(this.getAttribute("flipH")));
       if(this.getAttribute("flipV")!= null)
           newTransformNode.putAttribute("flipV",new String(this.getAttribute("flipV")));

   }

}
