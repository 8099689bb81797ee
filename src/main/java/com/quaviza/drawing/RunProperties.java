package com.quaviza.drawing;

import android.graphics.Color;

import com.quaviza.drawingml.StyleMap;

/**
 * Run properties.
 */
public final class RunProperties
    extends StyleMap
{

	/**
	 * get font family.
	 * child value, else attribute.
	 */

	public final String getFontFamily() {
		String font = getChildValue("");
		if(font == null) {
			return getAttribute("");
		} else {
			return font;
		}
	}

	public final StyleMap getSolidFill(){
		StyleMap fillElement = this.getChild("solidFill");
		return fillElement;
	}
	/**
	 * get font cs.
	 *
	 */

	public final String getFontCs() {
		String result = getChildValue("");

		if(result == null) {
			return getAttribute("");
		}

		return result;
	}

	/**
	 * get strike.
	 *
	 */

	public final String getStrike() {
		String result = getChildValue("strike");
		if(result == null) {
			return getAttribute("strike");
		}
		return result;
	}

	/**
	 * get double strike.
	 *
	 */
	public final String getDoubleStrike() {
		String result = getChildValue("dstrike");
		if(result == null) {
			return getAttribute("dstrike");
		}
		return result;
	}

	/**
	 * get vanish.
     *
	 */
	public final String getVanish() {
		String result = getChildValue("vanish");

		if(result == null) {
			return getAttribute("vanish");
		}
		return result;
	}

	/**
	 * r style.
	 *
	 */
	public final String getRStyle() {
		StyleMap styleElement = getChild("rStyle");

		if(styleElement != null) {
			return styleElement.getAttribute("val");
		}

		return getAttribute("rStyle");
	}

	/**
	 * vertAlign.
	 *
	 * @return string.
	 */
	public final String getVertAlign() {
		StyleMap vertAlignElement = getChild("vertAlign");
		if(vertAlignElement != null) {
			return vertAlignElement.getAttribute("val");
		}

		return getAttribute("vertAlign");
	}

	/**
	 * spacing.
	 *
	 * @return string.
	 */
	public final String getSpacing() {
		StyleMap spacingElement = getChild("spacing");
		if(spacingElement != null) {
			return spacingElement.getAttribute("val");
		}

		return getAttribute("spacing");
	}

	/**
	 * Returns the larger of two integer sizes as a string.
	 */
	private static String maxSize(String size1, String size2)
	{
		return Integer.toString(Integer.max(Integer.parseInt(size1), Integer.parseInt(size2)));
	}

	public final String getSz() {
		StyleMap rPrCs =getChild("");
		if(rPrCs != null){
			return rPrCs.getAttribute("val");
		}
		return getAttribute("");
	}

	/**
	 * highlight.
	 *
	 * @return string.
	 */
	public final String getHighlight() {
		StyleMap spacingElement = getChild("highlight");
		if(spacingElement != null) {
			return spacingElement.getAttribute("val");
		}

		return getAttribute("highlight");
	}

	/**
	 * lang.
	 *
	 * @return string.
	 */
	public final String getLang() {
		StyleMap spacingElement = getChild("");
		if(spacingElement != null) {
			return spacingElement.getAttribute("val");
		}

		return getAttribute("");
	}
	/**
	 * Kern.
	 *
	 * @return string.
	 */
	public final String getKern() {
		StyleMap spacingElement = getChild("");
		if(spacingElement != null) {
			return spacingElement.getAttribute("val");
		}

		return getAttribute("");
	}

	/**
	 * Position.
	 *
	 * @return string.
	 */
	public final String getPosition() {
		StyleMap spacingElement = getChild("position");
		if(spacingElement != null) {
			return spacingElement.getAttribute("val");
		}

		return getAttribute("position");
	}

	public final String getFontSize() {
		String result = "22";
		
		StyleMap rPrCs =getChild("sz");
		if(rPrCs != null){
			rPrCs = getChild("szCs");
			if (rPrCs == null) {
				return getChild("sz").getAttribute("val");
			} else {
				result = maxSize(getChild("sz").getAttribute("val"), getChild("szCs").getAttribute("val"));
				return result;
			}
			
		} else {
			StyleMap rPr =getChild("szCs");
		}
	
		return result;
	}

	public final int getColor() {
		if ( getChild("color") != null){
			String result = getChild("color").getAttribute("val");
			try {
				return Color.parseColor("#"+result);
			} catch (Exception exception) {

			}
		}
			return Color.BLACK;
	}

	/**
	 * if it's underline.
	 *
	 * @return true if it's underline.
	 */
	public final boolean getUnderline() {
		if( getChild("u")!= null &&  getChild("u").getAttribute("val")!= null && !getChild("u").getAttribute("val").equalsIgnoreCase("none")) {				
			return true;
		}
		return false;
	}

	/**
	 * A toggle property such as b, i, caps or outline: the child's val ("1" when it has none),
	 * else the attribute of that name.
	 */
	public final String getToggle(String name) {
		String result = getChildValue(name);
		if(result == null) {
			return getAttribute(name);
		}
		return result;
	}

	public final String getBold() {
		return getToggle("b");
	}

	public final String getItalic() {
		return getToggle("i");
	}

	/**
	 * Font size in half points (sz).
	 */
	public final String getSize() {
		return getVal("sz");
	}

	/**
	 * Complex script font size in half points (szCs).
	 */
	public final String getComplexSize() {
		return getVal("szCs");
	}

	/**
	 * Character width scale in percent (w).
	 */
	public final String getScale() {
		return getVal("w");
	}

	public final StyleMap getColorNode() {
		return getChild("color");
	}

	private String getVal(String name) {
		StyleMap element = getChild(name);
		if(element != null) {
			return element.getAttribute("val");
		}
		return getAttribute(name);
	}
}
