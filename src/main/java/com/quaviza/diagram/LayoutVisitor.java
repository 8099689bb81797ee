/*
 * Walks a diagram layout definition and runs the layout algorithm for each layout node's
 * drawables. The constructor creates one LayoutAlgorithm context holding the root shape, and every
 * dispatch from this visitor shares it. For a "layoutNode", visitNode finds the node's algorithm
 * element and passes it to the context once per drawable, with context.node set to that drawable,
 * and then walks the node's children. "forEach", "if" and "else" elements are only descended into.
 * "presOf" and "diagram_shapeNode" stop the descent, and elements with any other name are ignored.
 */
package com.quaviza.diagram;

import com.quaviza.drawingml.StyleMap;

import java.util.ArrayList;
import java.util.List;

/** {@link LayoutNode} visitor.
 */
public final class LayoutVisitor
        extends NodeVisitor
{
    private List pendingNodes = new ArrayList();

    /**
     * Layout visitor.
     *
     * @param rootNode the root node
     */
    public LayoutVisitor(DiagramShape rootNode)
    {
        super();
        // Every later dispatch reuses this single context, so rootNode stays fixed while
        // context.node is rewritten for each drawable.
        context = new LayoutAlgorithm();
        context.rootNode = rootNode;
    }

    /**
     * The layout algorithm shared context.
     */
    private LayoutAlgorithm context = null;

    /**
     * Process visits.
     */
    @Override
    public final void visitNode(StyleMap content)
    {
        // A null element ends the visit without walking anything below it.
        if (content == null)
		{
            return;
        }
        // Branches compare the element name exactly and case-sensitively, so "LayoutNode" would
        // fall through every branch.
        if(isNamed(content,"layoutNode"))
        {
            // The cast assumes any element named layoutNode was built as a LayoutNode; any other
            // StyleMap with that name throws ClassCastException here.
            LayoutNode node = (LayoutNode) content;
            if (node == null) return;

			// Cleared first so that a layout node with no drawables or no algorithm does not leave
			// the previous node's shape in the shared context.
			this.context.node = null;
            StyleMap findNode = node.getChild("alg");
            // A direct alg child of type "sp" (any case) marks the node as shape-only: no
            // algorithm runs and its subtree is not walked.
            boolean isShapeStyle = false;
            if (findNode != null) {
                String styleType = findNode.getAttribute("type");
                if (styleType != null && styleType.equalsIgnoreCase("sp")) {
                    isShapeStyle = true;
                }
            }
            if (!isShapeStyle ) {

                String name =  getNameOf(node);

                // Runs once per drawable added through addDrawable; when drawables is null the
                // loop does not run and only the children are walked.
                for (int index = 0; index < (node.drawables != null ? node.drawables.size() : 0); index++ ) {
                    DiagramShape shape = null;
                    if (node.drawables != null && node.drawables.size() > index && index >= 0) {
                        shape = (DiagramShape)node.drawables.get(index);
                    }

                    if (node != null) {
                        String ptDir = node.getAttribute("pt_dir");
                        String idx = node.getAttribute("name");
                        StyleMap pStyleNode = node.getChild("alg");
                        // With no direct alg child, the first choose child whose selected branch
                        // for pt_dir holds an alg supplies it. For example, if choose A selects
                        // nothing and choose B's branch has an alg, B's alg is used and later
                        // choose children are not read.
                        if (pStyleNode == null) {
                            if (node.childList != null) {
                                pStyleNode = null;
                                for (StyleMap localChooseNode : (List<StyleMap>) node.childList) {
                                    if (localChooseNode == null || !localChooseNode.name.equals("choose")) {
                                        continue;
                                    }
                                    ChooseBranch branch = ChooseBranch.select(localChooseNode, ptDir);
                                    if (branch == null) {
                                        continue;
                                    }
                                    pStyleNode = branch.findChild(ptDir, "alg");
                                    if (pStyleNode != null) {
                                        break;
                                    }
                                }
                            } else {
                                pStyleNode = null;
                            }
                        }

                        StyleMap algorithmElement = pStyleNode;
                        // If no algorithm element was found, this drawable is skipped silently.
                        if (algorithmElement != null) {
                            // Set just before the dispatch so the algorithm sees the current
                            // drawable; after the loop it still holds the last drawable.
                            this.context.node = shape;
                            LayoutAlgorithm context = this.context;
                            context.dispatch(node, algorithmElement);
                        }
                    }
                }

                // Children are walked once, after all drawables are processed, and not once per
                // drawable.
                walkChildren(node, this);
            }

        }

        else if(isNamed(content,"forEach")) {
            StyleMap node = content;
            // A forEach without children ends the visit here.
            if (node == null || node.childList == null) return;

            walkChildren(node, this);
        }

        // node kinds that are not walked
        else if (isNamed(content, "presOf"))
        {
            // Returning here stops the descent, so nothing beneath presOf or diagram_shapeNode is
            // visited.
            return;
        }

        else if (isNamed(content, "diagram_shapeNode"))
        {
           return;
        }

        else if (isNamed(content, "if") ||
                isNamed(content, "else")) {
            // if and else act as transparent containers, so their children are visited as if they
            // sat in the enclosing node.
            walkChildren(content, this);
        }

    }
}
