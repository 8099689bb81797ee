/*
 * Typed readers over presentation property attributes; each one falls back to a fixed default when
 * the value is missing or does not parse.
 */
package com.quaviza.diagram;

import com.quaviza.drawingml.StyleMap;

public final class PresentationProps extends StyleMap {

 /**
  * Only a phldr equal to 1 counts as a placeholder.
  */
 public final boolean isPlaceholder() {
     if (getAttribute("phldr") != null) {
         return getAttribute("phldr").equalsIgnoreCase("1");
     }
     return false;
 }

	public final int getStyleCount() {
		String cnt = getAttribute("presStyleCnt");
		if (cnt != null) {
			try {
				return Integer.parseInt(cnt);
			} catch (Exception e) {}
		}
		return 0;
	}

	public final int getStyleIndex() {
		String idx = getAttribute("presStyleIdx");
		if (idx != null) {
			try {
				return Integer.parseInt(idx);
			} catch (Exception e) {}
		}
		return 0;
	}

	/**
	 * Reads presLayoutVars, then dir, then val, and returns norm when any step is missing, so the
	 * result is never null.
	 */
	public final String getDirection() {
		StyleMap vars = getChild("presLayoutVars");
		if (vars != null) {
			StyleMap dir = vars.getChild("dir");
			if (dir != null && dir.getAttribute("val") != null) {
				return dir.getAttribute("val");
			}
		}
		return "norm";
	}

	/**
	 * Neighbor factors are 0.0 when absent or malformed; LayoutWalker copies them onto the shape.
	 */
	public final double getNeighborX() {
		try {
			String val = getAttribute("custLinFactNeighborX");
			if (val != null) {
				return Double.parseDouble(val);
			}
		} catch (Exception e) {}
		return 0.0;
	}

	public final double getNeighborY() {
		try {
			String val = getAttribute("custLinFactNeighborY");
			if (val != null) {
				return Double.parseDouble(val);
			}
		} catch (Exception e) {}
		return 0.0;
	}
}
