package com.quaviza.drawing;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.model.props.FillStyle;

public class ShapeNode
        extends StyleMap
{

    public boolean hasTx = false;

	/**
	 * Constructor.
	 */
    public ShapeNode() {
        super();
    }

    /**
     * @return shape's fill node.
     */

    public final FillNode getFillNode(){
        StyleMap fillElement = getChild("spPr");
        if(fillElement != null){
            return (FillNode) fillElement;
        } else {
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
     *  Font reference of the style.
     */
    public final StyleRef getFontRef() {
        StyleNode style = getStyle();
        if(style != null) {
            StyleMap fontRefElement = style.getChild("fontRef");
            if(fontRefElement != null) {
                return (StyleRef) fontRefElement;
            }
        }

        return null;
    }

    /**
     *  Fill reference of the style.
     */
    public final StyleRef getFillRef() {
        StyleNode style = getStyle();
        if(style != null) {
            StyleMap fillRefElement = style.getChild("fillRef");
            if(fillRefElement != null) {
                return (StyleRef) fillRefElement;
            }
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

	/**
	 * @return the fill theme.
	 */
	public final FillStyle getFillTheme() {
		FillNode fill = getFillNode();
		if(fill != null) {
			return fill.getFillTheme();
		}
		return null;
	}

	/**
	 * @return the fill element ex: &lt;a:solidFill/&gt;.
	 */
	public final StyleMap getFillElement() {
		FillNode fill = getFillNode();
		if(fill != null) {
			return fill.getFillElement();
		}
		return null;
	}

	public final TransformNode getTextXfrm() {
		StyleMap xfrm = this.getChild("txXfrm");
		if(xfrm != null) {
			return (TransformNode) xfrm;
		}
		return null;
	}

	/**
	 * @return the text box content (wps:txbx, read as its txbxContent), used when the shape has
	 * no txBody.
	 */
	public final StyleMap getFallbackTextBody() {
		return this.getChild("txbx");
	}

	public final FillStyle getLine() {
		FillNode fill = getFillNode();
		if(fill != null) {
			return fill.getLine();
		}
		return null;
	}

	/**
	 * @return the geometry element, falling back to &lt;custGeom/&gt;.
	 */

	public final StyleMap getGeometry() {
		StyleMap geom = getFillNode();
		if(geom != null) {
			StyleMap result = geom.getChild("prstGeom");
			if(result == null) {
				return geom.getChild("custGeom");
			} else {
				return result;
			}
		}
		return null;
	}

	/**
	 * @return the transform held by the fill node.
	 */

	public final TransformNode getTransform() {
		StyleMap shape = getFillNode();
		if(shape != null) {
			StyleMap xfrm = shape.getChild("xfrm");
			if(xfrm != null) {
				return (TransformNode) xfrm;
			}
		}
		return null;
	}

	/**
	 * @return the transform of the shape, the one its shape properties hold.
	 */

	public final TransformNode getXfrm() {
		StyleMap nvSpPr = getTransform();

		if(nvSpPr != null) {
			return (TransformNode) nvSpPr;
		}
		return null;
	}


	/**
	 * get nvSpPr element.
	 */
	public StyleMap getNvSpPr(){
		StyleMap nvSpPr = this.getChild("nvSpPr");

		if(nvSpPr != null) {
			return nvSpPr;
		}
		return null;
	}

	/**
	 * True unless the text body's bodyPr asks the shape to grow to fit its text (spAutoFit).
	 */
	public final boolean isFixedSize() {
		StyleMap txBody = getTxBodyElement();
		StyleMap bodyPr = txBody != null ? txBody.getChild("bodyPr") : this.getChild("bodyPr");
		return bodyPr == null || bodyPr.getChild("spAutoFit") == null;
	}

	/**
	 * get txBody element.
	 */

	public final StyleMap getTxBodyElement() {
		StyleMap txBody = this.getChild("txBody");

		/** Falls back to the txBody of a ParaNode child. */
		if(txBody == null) {
			StyleMap pStyleNode = this.getChild("");
       		if(pStyleNode instanceof ParaNode) {
       		    txBody = pStyleNode.getChild("txBody");
       		}
		}

	    return txBody;
	}

	/**
	 * is hidden.
	 *
	 *
	 */
	public final boolean isHidden() {
		StyleMap element = this.getChild("");
		if(element != null) {
			if(element.getAttribute("hidden") != null) {
				return element.getAttribute("hidden").equals("1");
			}
		}

		element = getNvSpPr();
		if(element != null) {
			StyleMap cNvPrNode = element.getChild("");
			if(cNvPrNode != null) {
				if(cNvPrNode.getAttribute("hidden") != null)
					return cNvPrNode.getAttribute("hidden").equals("1");
			}
		}

		return false;
	}

	/**
	 * @return the first child of the graphic node.
	 */
	public final StyleMap getGraphicChild() {
		StyleMap graphNode = this.getChild("");
		if(graphNode == null) return null;
		
		return graphNode.getChildAt(0);
	}
}
