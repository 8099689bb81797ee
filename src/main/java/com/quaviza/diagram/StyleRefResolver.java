/*
 * Applies a named style label to an output shape. visitNode scans the children of the style root
 * for a styleLbl whose name equals presName. resolveStyle then uses FillColorFinder over layoutSrc
 * to find a line color and a fill color for styleIndex, writes them into spOut as ln and
 * solidFill, and stores a StyleNode of references on shapeOut. All fields must be set before
 * walking.
 */
package com.quaviza.diagram;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawing.FillNode;
import com.quaviza.drawing.ShapeNode;
import com.quaviza.drawing.StyleNode;
import com.quaviza.drawing.StyleRef;
import com.quaviza.model.props.FillStyle;
import com.quaviza.model.revision.SolidFill;

public class StyleRefResolver extends NodeVisitor {

	private DiagramShapeBuilder owner;
	String presName = "";
	int styleCount = 0;
	int styleIndex = 0;
	ShapeNode shapeOut = null;
	FillNode spOut = null;
	StyleMap layoutSrc = null;

	public StyleRefResolver(DiagramShapeBuilder owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void visitNode(StyleMap node) {
		if (node == null) {
			return;
		}
		if (isNamed(node, "styleLbl") && presName != null && presName.equals(getNameOf(node))) {
			resolveStyle(node);
		}
	}

	protected void resolveStyle(StyleMap node) {
		StyleMap style = node.getChild("style");
		if (style != null) {
			StyleNode sNode = new StyleNode();

			FillColorFinder fcFinder = new FillColorFinder(owner);
			fcFinder.styleIndex = styleIndex;
			fcFinder.styleCount = styleCount;
			fcFinder.presName = presName;

			StyleMap lnRef = style.getChild("lnRef");
			// Set before each walk because one finder serves both the line search and the fill
			// search.
			fcFinder.colorListName = "linClrLst";
			fcFinder.walkChildren(layoutSrc, fcFinder);

			// fall back to the first color of the list
			if (fcFinder.fillColor == null) {
				// With styleIndex 3 and a two-color list, the first walk finds nothing and this
				// walk takes the first color. styleIndex is then restored for the reference
				// checks.
				fcFinder.styleIndex = 0;
				fcFinder.walkChildren(layoutSrc, fcFinder);
				fcFinder.styleIndex = styleIndex;
			}

			if (fcFinder.fillColor != null) {
				FillStyle fill = new FillStyle();
				fill.name = "ln";
				SolidFill solid = new SolidFill();
				solid.name = "solidFill";
				solid.putChild(fcFinder.fillColor.name, fcFinder.fillColor);
				fill.putChild("solidFill", solid);
				spOut.putChild("ln", fill);
			}

			// A reference is kept only when its idx equals styleIndex, and a found color replaces
			// its content.
			if (lnRef != null && DiagramShapeBuilder.parseIntSafe(lnRef.getAttribute("idx")) == styleIndex) {
				if (fcFinder.fillColor != null) {
					StyleRef sRef = new StyleRef();
					sRef.putChild(fcFinder.fillColor.name, fcFinder.fillColor);
					sNode.putChild("lnRef", sRef);
				} else {
					sNode.putChild("lnRef", lnRef);
				}
			}

			fcFinder.colorListName = "fillClrLst";
			fcFinder.walkChildren(layoutSrc, fcFinder);

			if (fcFinder.fillColor == null) {
				fcFinder.styleIndex = 0;
				fcFinder.walkChildren(layoutSrc, fcFinder);
				fcFinder.styleIndex = styleIndex;
			}

			if (fcFinder.fillColor != null) {
				SolidFill solid = new SolidFill();
				solid.name = "solidFill";
				solid.putChild(fcFinder.fillColor.name, fcFinder.fillColor);
				spOut.putChild("solidFill", solid);
			}

			StyleMap fillRef = style.getChild("fillRef");
			if (fillRef != null && fcFinder.fillColor != null && DiagramShapeBuilder.parseIntSafe(fillRef.getAttribute("idx")) == styleIndex) {
				if (fcFinder.fillColor != null) {
					StyleRef sRef = new StyleRef();
					sRef.putChild(fcFinder.fillColor.name, fcFinder.fillColor);
					sNode.putChild("fillRef", sRef);
				} else {
					sNode.putChild("fillRef", fillRef);
				}
			}

			StyleMap effectRef = style.getChild("effectRef");
			// Copied unchanged when its idx matches, whereas fontRef below is copied whatever its
			// idx.
			if (effectRef != null && DiagramShapeBuilder.parseIntSafe(effectRef.getAttribute("idx")) == styleIndex) {
				sNode.putChild("effectRef", effectRef);
			}

			StyleMap fontRef = style.getChild("fontRef");
			if (fontRef != null) {
				sNode.putChild("fontRef", fontRef);
			}
			shapeOut.putChild("style", sNode);
		}
	}
}
