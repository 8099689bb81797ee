/*
 * Walks a layout definition and builds the DiagramShape tree under the root shape. Each layoutNode
 * is matched by name to its presentation nodes, and the one at nodeIndex supplies direction,
 * neighbor factors, fill properties, text and style label for a child shape. forEach sets
 * nodeIndex to each point index in turn and walks its children again; choose runs the branches
 * whose conditions pass. nodeIndex and currentShape are shared walk state, saved and restored
 * around nested walks.
 */
package com.quaviza.diagram;

import android.text.TextUtils;

import com.quaviza.comath.fields.omml.PartName;
import com.quaviza.drawingml.StyleMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LayoutWalker extends NodeVisitor {

	private int nodeIndex = 0;
	private int lastIndex = 0;
	private int pendingIndex = 0;

	private DiagramShape currentShape = null;
	private LayoutNode chooseNode = null;

	public LayoutWalker(DiagramShape root) {
		currentShape = root;
	}

	/**
	 * Prefers the node's own shape properties, else the template for the direction. The new shape
	 * takes the node's name as modelId and is registered with the node. Returns null when neither
	 * source exists.
	 */
	public static DiagramShape findOrCreateShape(LayoutNode node, String dir) {
		DiagramShape shape = null;

		if (LayoutNode.createShapeProperties(node) != null) {
			shape = new DiagramShape(LayoutNode.createShapeProperties(node));
			shape.modelId = node.getName();
			node.addDrawable(shape);
			return shape;
		}
		if (!TextUtils.isEmpty(dir)) {
			StyleMap template = node.findShape(dir);
			if (template != null) {
				shape = new DiagramShape(template);
				shape.modelId = node.getName();
				node.addDrawable(shape);
				return shape;
			}
		}
		return shape;
	}

	@Override
	public final void visitNode(StyleMap node) {
    if (node == null) {
        return;
    }
    if (isNamed(node, "layoutNode")) {
			LayoutNode layoutNode = (LayoutNode)node;
			DiagramShape child = null;
        if (layoutNode == null) {
            return;
        }
        String name = getNameOf(layoutNode);
        List<PresentationNode> presNodes = new ArrayList();
        collectPresNodes(name, presNodes);

        int size = presNodes.size();
        // With no presentation node at the current point index, the whole subtree is skipped,
        // children included.
        if (size == 0 || nodeIndex >= size) {
            return;
        }
        PresentationNode pres = presNodes.get(nodeIndex);
        PresentationProps props = pres.getPresProps();
        if (props != null) {
				String dir = "";
				if (pres.getPresProps().getDirection() != null) {
					dir = pres.getPresProps().getDirection();
				}
				// A tagged layout node adds no shape of its own; its settings go onto the current
				// shape.
				if (layoutNode.tagged) {
					child = currentShape;
				} else {
					child = findOrCreateShape(layoutNode, dir);
					if (child != null) {
						currentShape.addChild(child);
					}
				}
				if (child != null) {
					StyleMap spPr = null;
						if (pres.getChild("spPr") != null) {
							spPr = pres.getChild("spPr");
						}
            child.spPr = spPr;
            PresentationProps layoutProps = pres.getPresProps();
            if (layoutProps != null) {
                child.placeholder = layoutProps.isPlaceholder();
                double x = layoutProps.getNeighborX();
                double y = layoutProps.getNeighborY();
					child.neighborX = x;
					child.neighborY = y;
            }
            applyPresentation(child, pres);
        }
				// Records the direction used, which is norm when the layout vars set none.
				layoutNode.putAttribute("pt_dir", dir);
			}
			// Swapped for the walk of children and restored afterwards, so siblings attach to the
			// same parent.
			DiagramShape prev = currentShape;
			currentShape = child != null ? child : prev;
			walkChildren(layoutNode, this);
			currentShape = prev;
		} else if (isNamed(node, "forEach")) {
			visitForEach(node);
		} else if (isNamed(node, "choose") && node != null) {
			// The enclosing layout node supplies the index that the branches test; it stays set
			// after the choose ends.
			if (getDgmParent(node) != null && (getDgmParent(node) instanceof LayoutNode)) {
				chooseNode = (LayoutNode)getDgmParent(node);
			}
			// Every branch is offered; isEnabled, isDefault and evaluate decide whether each one
			// walks its children.
			if (node.childList != null) {
				for (StyleMap branch : (List<StyleMap>) node.childList) {
					visitBranch(branch);
				}
			}
		}
	}

	private void visitBranch(StyleMap node) {
    if (node == null) {
        return;
    }
    ChooseBranch choose = (ChooseBranch)node ;
    // A branch runs when it is enabled or the default and evaluate accepts the index. Each passing
    // branch runs, not only the first.
    if (choose != null && (choose.isEnabled() || choose.isDefault)) {
        int index = 0;
        if (chooseNode != null) {
            index = resolveIndex(chooseNode);
        }
        if (choose.childList != null && choose.evaluate(index)) {
            Iterator it = choose.childList.iterator();
            while (it.hasNext()) {
                StyleMap child = (StyleMap)it.next();
                visitNode(child);
            }
        }
    }
	}

	/**
	 * Maps the modelId of the presentation node at nodeIndex through getPresIndex; nodeIndex must
	 * be below the list size. An empty list gives 0.
	 */
	private int resolveIndex(LayoutNode node) {
    if (node == null) {
        return 0;
    }
    String presNodes = getNameOf(node);
    List<PresentationNode> presNode = new ArrayList();
    collectPresNodes(presNodes, presNode);

    int size = presNode.size();
    if (size == 0) {
        return 0;
    }
    PresentationNode pres = presNode.get(nodeIndex);
    int idx = 0;
    idx = getPresIndex(pres.getAttribute("modelId"));
    return idx;
}

/**
 * Without child references, the style label, index and count come straight from the presentation
 * node's props.
 */
private void applyPresentation(DiagramShape child, PresentationNode pres) {
    boolean hasRefs  = false ;

    if (pres.childRefs != null && pres.childRefs.size() > 0) {
        hasRefs = true;
    }
    if (!hasRefs) {
        if (pres.getPresProps() != null) {
				child.presLabel = pres.getPresProps().getAttribute("presStyleLbl");
				child.presIndex = pres.getPresProps().getStyleIndex();
				child.presCount = pres.getPresProps().getStyleCount();
        }
        return;
    }

    List<PresentationNode> list = new ArrayList();
    int nodeIdx = 0;
    PresentationNode layoutNode = null;
    PresentationProps props = null;
    boolean hasText = false;

    // collect text, style label and shape properties from each referenced point
    while (nodeIdx < 0 + (pres.childRefs != null ? pres.childRefs.size() : 0)) {
        list.clear();
        if (pres.childRefs != null) {
            pres.childRefs.size();
        }
        ChildRef ref = (ChildRef)pres.childRefs.get(nodeIdx);
        collectByModelId(ref.modelId, list);
        layoutNode = null;

        if (list.size() > 0) {
            layoutNode = list.get(0);
        }
        if (layoutNode != null) {
            if (!child.isSpacer() && layoutNode != null) {
                props = (PresentationProps)layoutNode.getChild("prSet");
                hasText = false;
                if (props == null || props.isPlaceholder()) {
                    hasText = false;
                } else {
                    boolean hasPhldrT = props.getAttribute("phldrT") != null;
                    boolean hasCustT = false;
						if (props.getAttribute("custT") != null) {
							hasCustT = props.getAttribute("custT").equalsIgnoreCase("1");
						}
                    // Text counts when phldrT is present, custT is 1 or a t child exists, but
                    // never for a spacer or a placeholder. With two referenced points that both
                    // have text, the first t becomes the body and the second's children are
                    // appended to it.
                    hasText = hasPhldrT | hasCustT | layoutNode.getChild("t") != null;
						if (hasText) {
							if (child.txBody == null) {
								child.txBody = layoutNode.getChild("t");
							} else {
								appendChildren(child.txBody, layoutNode.getChild("t"));
							}
						}
					}
            }
            if (pres.getPresProps() != null) {
				child.presLabel = pres.getPresProps().getAttribute("presStyleLbl");
				child.presIndex = pres.getPresProps().getStyleIndex();
				child.presCount = pres.getPresProps().getStyleCount();
            }
			// Each matched reference overwrites spPr, so the last match wins even when it has
			// none.
			child.spPr = layoutNode.getChild("spPr");
        }
        nodeIdx++;
    }
}

	/**
	 * source must have a child list; null children are dropped.
	 */
	private static void appendChildren(StyleMap target, StyleMap source) {
    if (source == null) {
        return;
    }
    Iterator it = source.childList.iterator();
    while (it.hasNext()) {
        StyleMap child = (StyleMap)it.next();
        if (child != null) {
            target.addChild(child);
        }
    }
}

	private void visitForEach(StyleMap node) {
    if (node == null || node.childList == null) {
        return;
    }
    String axType = node.getAttribute("axis");
    if (axType == null) {
        StyleMap presOf = node.getChild("presOf");
        if (presOf != null) {
            axType = presOf.getAttribute("axis");
        }
    }
    boolean skip = false;
    // A followSib loop runs only when hideLastTrans is exactly 0. A null value gives skip true, 0
    // gives false and 1 gives true.
    if ("followSib".equals(axType)) {
        String hide = node.getAttribute("hideLastTrans");
        if (hide != null) {
				skip = hide.equals("0");
			}
			skip = !skip;
    }
    if (!skip) {
        if (node.childList.size() == 0) {
            return;
        }
        int end = 1;
        String ptType  = node.getAttribute("ptType");
        if (ptType == null) {
            StyleMap presOf = node.getChild("presOf");
            if (presOf != null) {
                ptType = presOf.getAttribute("ptType");
            }
        }
        // For node points, the repeat count is the largest number of presentation nodes that any
        // nested layout node has. A readCount other than -1 replaces it.
        if ("node".equals(ptType)) {
            NodeLevelCounter eval = new NodeLevelCounter(this);
				eval.setPresentation(presentation);
            eval.walkChildren(node, eval);
            end = eval.maxLevel;
        }
        if (PartName.readCount(node) != -1) {
            end = PartName.readCount(node);
        }
        int save = nodeIndex;
        int step = PartName.readStep(node);
        int start = 0;
        int end2 = end;
        // With end 5 and step 2, the children are walked at indices 0, 2 and 4; a step of 0 or
        // less walks nothing. nodeIndex is restored afterwards for the enclosing walk.
        int i = start;
        // walk the children once per point index, advancing by the step
        while (i < end2 && step > 0) {
            nodeIndex = i;
            walkChildren(node, this);
            i = nodeIndex + step;
            nodeIndex = i;
        }
        nodeIndex = save;
    }
}
}
