package com.quaviza.drawingml.diagram;

import com.quaviza.diagram.DataModelNode;
import com.quaviza.diagram.DiagramShape;
import com.quaviza.diagram.DiagramShapeBuilder;
import com.quaviza.diagram.LayoutVisitor;
import com.quaviza.diagram.LayoutWalker;
import com.quaviza.drawing.GroupNode;
import com.quaviza.drawing.TransformNode;
import com.quaviza.drawingml.StyleMap;

/**
 * Lays a diagram out from its data model and layout definition when Word saved no drawing of it:
 * the layout nodes are expanded against the data points, their algorithms place the shapes in the
 * graphic's frame, and the quick style and colours parts style them.
 */
public final class DiagramBuilder {

	private DataModelNode dataModel;
	private StyleMap layoutDef;

	public DiagramBuilder(DataModelNode dataModel, StyleMap layoutDef) {
		this.dataModel = dataModel;
		this.layoutDef = layoutDef;
	}

	/**
	 * Builds the shapes of the diagram in the frame spPr (offset and extent in EMU), one sp per
	 * laid-out shape with its text, geometry, transform and style.
	 */
	public final GroupNode build(TransformNode spPr, StyleMap quickStyle, StyleMap colors) {
		DiagramShape root = new DiagramShape(null);
		root.setXfrm(spPr);
		dataModel.linkPresentations();

		LayoutWalker walker = new LayoutWalker(root);
		walker.setPresentation(dataModel);
		walker.walkChildren(layoutDef, walker);

		// The top layout nodes lay out in the whole frame.
		for (int i = 0; i < root.childCount(); i++) {
			root.copyXfrmTo((DiagramShape)root.getChildAt(i));
		}

		LayoutVisitor visitor = new LayoutVisitor(root);
		visitor.setPresentation(dataModel);
		visitor.walkChildren(layoutDef, visitor);

		DiagramShapeBuilder shapes = new DiagramShapeBuilder(quickStyle, colors);
		shapes.setPresentation(dataModel);
		shapes.visitNode(root);
		return shapes.getShapeTree();
	}
}
