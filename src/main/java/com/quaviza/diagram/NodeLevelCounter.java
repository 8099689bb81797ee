/*
 * Descends through layout nodes and forEach elements, but not choose, and keeps in maxLevel the
 * largest presentation-node count of any layout node name. LayoutWalker uses this as the repeat
 * count of a forEach over nodes.
 */
package com.quaviza.diagram;

import com.quaviza.drawingml.StyleMap;

final class NodeLevelCounter extends NodeVisitor {

	private LayoutWalker owner;
	int maxLevel = 0;

	NodeLevelCounter(LayoutWalker owner) {
		this.owner = owner;
	}

	@Override
	public final void visitNode(StyleMap node) {
    if (node == null) {
        return;
    }
    if (isNamed(node, "layoutNode")) {
			LayoutNode lNode = (LayoutNode)node;
        if (lNode == null) {
            return;
        }
        int size = countPresNodes(lNode.getName());
        int i = maxLevel;
			maxLevel = Math.max(size, i);
        walkChildren(lNode, this);
    } else if (isNamed(node, "forEach")) {
        walkChildren(node, this);
    }
	}
}
