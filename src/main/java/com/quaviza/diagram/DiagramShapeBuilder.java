/*
 * Turns a tree of laid-out DiagramShapes into one flat group of output shapes. visitNode acts only
 * on diagram_shapeNode elements: it sorts each shape's children by z order, emits a ShapeNode for
 * every non-spacer child, and recurses through walkChildren. The shape itself is emitted too when
 * needsCopy is set. buildShape assembles geometry, text, transforms and style, then lets the
 * shape's own fill override the style's.
 */
package com.quaviza.diagram;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawing.FillNode;
import com.quaviza.drawing.GroupNode;
import com.quaviza.drawing.ShapeNode;

import java.util.Collections;

public final class DiagramShapeBuilder extends NodeVisitor {

	GroupNode shapeTree = new GroupNode();
	private StyleMap layoutRoot = null;
	private StyleMap dataRoot = null;

	public DiagramShapeBuilder(StyleMap layoutRoot, StyleMap dataRoot) {
		this.layoutRoot = layoutRoot;
		this.dataRoot = dataRoot;
	}

	public final GroupNode getShapeTree() {
		return shapeTree;
	}

@Override
public final void visitNode(StyleMap node) {
    if (node == null) {
        return;
    }
    if (isNamed(node, "layoutNode") || isNamed(node, "forEach") ||
            !isNamed(node, "diagram_shapeNode")) {
        return;
    }
    DiagramShape diaShape = (DiagramShape)node;
    if (diaShape != null) {
			if (diaShape.needsCopy) {
				shapeTree.addChild(buildShape(diaShape));
			}
			if (diaShape.childList != null) {
				// Sorts the child list in place, so the recursive walk below also sees the sorted
				// order.
				Collections.sort(diaShape.childList, new ZOrderComparator(diaShape));
			}
			for (int i = 0; i < diaShape.childCount(); i++) {
				DiagramShape child = (DiagramShape)diaShape.getChildAt(i);
				if (child != null && !child.isSpacer()) {
					shapeTree.addChild(buildShape(child));
				}
			}
			walkChildren(diaShape, this);
		}
	}

	private ShapeNode buildShape(DiagramShape src) {
		ShapeNode shape = new ShapeNode();
		shape.name = "sp";

		FillNode spPr = new FillNode();
		spPr.name = "spPr";
		spPr.putChild("prstGeom", src.shapeSrc);
		shape.putChild("spPr", spPr);

		if (src.txBody != null) {
			shape.putChild("txBody", src.txBody);
		}

		// The text frame is taken before applyOffsets shifts the transform, so it is based on the
		// unshifted box.
		shape.putChild("txXfrm", src.rotatedTextFrame());
		spPr.putChild("xfrm", src.applyOffsets());

		// Style runs before the explicit fill so that the fill below can replace the style's
		// solidFill.
		applyStyle(layoutRoot, dataRoot, src, spPr, shape);

		if (src.spPr != null) {
			StyleMap fill = ((FillNode)src.spPr).getFillElement();
			if (fill != null) {
				// an explicit fill replaces the style's solid fill
				if (spPr.getChild("solidFill") != null && spPr.getChild(fill.name) == null) {
					spPr.childrenByName.remove("solidFill");
				}
				spPr.putChild(fill.name, fill);
			}
			if (((FillNode)src.spPr).getFillTheme() != null) {
				spPr.putChild("ln", ((FillNode)src.spPr).getFillTheme());
			}
		}
		return shape;
	}

	/**
	 * Returns without styling when the shape has no style label. Otherwise the resolver walks
	 * root's children looking for the matching styleLbl.
	 */
	private void applyStyle(StyleMap root, StyleMap layoutSrc, DiagramShape src, FillNode spOut, ShapeNode shapeOut) {
    if (root == null || src == null) {
        return;
    }
    String presName = src.presLabel;
    int styleCount = src.presCount;
    int styleIndex = src.presIndex;
    if (presName == null) {
        return;
    }
    StyleRefResolver walker = new StyleRefResolver(this);
    walker.styleIndex = styleIndex;
    walker.presName = presName;
    walker.styleCount = styleCount;
    walker.shapeOut = shapeOut;
    walker.spOut = spOut;
    walker.layoutSrc = layoutSrc;
    walker.walkChildren(root, walker);
}

	/**
	 * Null or non-numeric text gives 0.
	 */
	static int parseIntSafe(String s) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return 0;
		}
	}
}
