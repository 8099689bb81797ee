/*
 * Lets layout code size and position shapes through a LayoutAlgorithm. Bounds go to the
 * algorithm's layout data, and counts come from the algorithm's current shape. setNodeBounds adds
 * a measured width and height to a nearby shape. That shape is found either by its position among
 * the owner's children or by a depth-first search for a matching model id under the root shape.
 */
package com.quaviza.diagram;

import android.text.TextUtils;

import com.quaviza.drawingml.StyleMap;

import java.util.List;

class AlgorithmNode extends LayoutNodeBase {
    private LayoutAlgorithm owner;
    LayoutAlgorithm algorithm;

    AlgorithmNode(final LayoutAlgorithm layoutAlgorithm1, final LayoutAlgorithm layoutAlgorithm2) {
        this.algorithm = null;
        this.owner = layoutAlgorithm1;
        this.algorithm = layoutAlgorithm2;
    }

    public final void setBounds(final double x, final double y, final double w, final double h) {
        if (this.algorithm.context != null) {
            this.algorithm.context.applyBounds(x, y, w, h, this.isHidden());
        }
    }

    /**
     * Counts the visible children of the algorithm's shape, but returns zero when that shape has
     * no width or height, so the layout engine skips a collapsed area.
     */
    public final int getNodeCount() {
        if (this.algorithm == null) {
            return 0;
        }
        int vc = this.algorithm.node.countVisible();
        if (this.algorithm.node.getHeight() == 0.0 || this.algorithm.node.getWidth() == 0.0) {
            vc = 0;
        }
        return vc;
    }

    @Override
    public int getCount() {
        if (this.algorithm == null) {
            return 0;
        }
        return this.algorithm.node.childCount();
    }

    /**
     * Searches depth first. d matches if it is a DiagramShape with this model id. Otherwise its
     * direct children are checked one by one, and each is searched recursively before moving on.
     * Null children are skipped, and null is returned when nothing matches.
     */
    private DiagramShape findNode(final StyleMap d, final String id) {
        DiagramShape c = null;
        if (d instanceof DiagramShape) {
            c = (DiagramShape)d;
            if (!id.equals(c.modelId)) {
                c = null;
            }
        }
        if (c == null && d!=null &&  d.childList!=null) {
            for (final DiagramShape p : (List<DiagramShape>) d.childList) {
                if (p==null) {
                    continue;
                }
                if (id.equals(p.modelId)) {
                    return p;
                }
                c = this.findNode(p, id);
                if (c != null) {
                    break;
                }
            }
        }
        return c;
    }

    public final void setNodeBounds(final int pos, final String myType, final double w, final double h) {
        // With no model id, adjusts the owner's child just after pos, stepping one further past a
        // spacer, and fills the first pair of offset values.
        if (TextUtils.isEmpty(myType)) {
            DiagramShape c = this.owner.getChildNode(pos+1);
            if (c != null && c.isSpacer()) {
                c = this.owner.getChildNode(pos + 2);
            }
            if (c != null) {
                c.accumulateOffset(w, h, -1.0, -1.0);
            }
        } else if (this.algorithm.rootNode != null) {
            DiagramShape c3 = null;
            final DiagramShape drawNd = this.algorithm.rootNode;
            final StyleMap d = drawNd.getChildAt(pos+1);
            if (d != null) {
                c3 = this.findNode(d, myType);
            }
            // Tries the child after pos first, then the one before it.
            if (c3 == null) {
                final StyleMap e = drawNd.getChildAt(pos-1);
                if (e != null) {
                    c3 = this.findNode(e, myType);
                }
            }
            if (c3 != null) {
                c3.accumulateOffset(-1.0, -1.0, w, h);
            }
        }
    }
}
