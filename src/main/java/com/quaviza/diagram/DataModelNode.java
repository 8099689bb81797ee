package com.quaviza.diagram;

import com.quaviza.drawingml.StyleMap;

import java.util.ArrayList;
import java.util.List;

/**
 * The data model of a diagram (dgm:dataModel): ptLst holds the points, cxnLst the connections
 * between them. A connection without a type is a parOf connection.
 */
public final class DataModelNode extends StyleMap {

	/**
	 * Follows the first connection of the given type that touches id. With bySource, id is the
	 * source and the destination is returned; otherwise id is the destination and the source is
	 * returned. Null when there is no such connection.
	 */
	public final String lookup(String id, String type, boolean bySource) {
		if (id == null) {
			return null;
		}
		StyleMap cxnLst = getChild("cxnLst");
		if (cxnLst == null || cxnLst.childList == null) {
			return null;
		}
		for (StyleMap cxn : (List<StyleMap>) cxnLst.childList) {
			if (cxn == null || !type.equals(typeOf(cxn))) {
				continue;
			}
			if (bySource && id.equals(cxn.getAttribute("srcId"))) {
				return cxn.getAttribute("destId");
			}
			if (!bySource && id.equals(cxn.getAttribute("destId"))) {
				return cxn.getAttribute("srcId");
			}
		}
		return null;
	}

	/**
	 * The position of id among its siblings: the srcOrd of the connection of the given type that
	 * ends at id. 0 when there is none or srcOrd is not a number.
	 */
	public final int getIndex(String id, String type) {
		if (id == null) {
			return 0;
		}
		StyleMap cxnLst = getChild("cxnLst");
		if (cxnLst == null || cxnLst.childList == null) {
			return 0;
		}
		for (StyleMap cxn : (List<StyleMap>) cxnLst.childList) {
			if (cxn != null && type.equals(typeOf(cxn)) && id.equals(cxn.getAttribute("destId"))) {
				try {
					return Integer.parseInt(cxn.getAttribute("srcOrd"));
				} catch (Exception e) {
					return 0;
				}
			}
		}
		return 0;
	}

	/**
	 * Gives every point that a presOf connection ends at a ChildRef to the connection's source,
	 * so the point's shape can show that point's text. Earlier references are replaced.
	 */
	public final void linkPresentations() {
		StyleMap ptLst = getChild("ptLst");
		if (ptLst == null || ptLst.childList == null) {
			return;
		}
		for (StyleMap pt : (List<StyleMap>) ptLst.childList) {
			if (!(pt instanceof PresentationNode)) {
				continue;
			}
			PresentationNode pres = (PresentationNode)pt;
			pres.childRefs = null;
			StyleMap cxnLst = getChild("cxnLst");
			if (cxnLst == null || cxnLst.childList == null) {
				continue;
			}
			String id = pres.getAttribute("modelId");
			for (StyleMap cxn : (List<StyleMap>) cxnLst.childList) {
				if (cxn != null && id != null && "presOf".equals(typeOf(cxn))
						&& id.equals(cxn.getAttribute("destId"))) {
					if (pres.childRefs == null) {
						pres.childRefs = new ArrayList();
					}
					pres.childRefs.add(new ChildRef(cxn.getAttribute("srcId")));
				}
			}
		}
	}

	private static String typeOf(StyleMap cxn) {
		String type = cxn.getAttribute("type");
		return type != null ? type : "parOf";
	}
}
