/*
 * Positions the child shapes of a layout algorithm's shape according to the node's type. Linear
 * and hierarchy layouts split the area into equal cells along one axis. The composite layout
 * places each child from its own edge and centre parameters, and the snake layout fills a grid of
 * rows. Every strategy reads sizes and parameters through the node's LayoutAlgorithm and hands
 * spacer children back to the algorithm's shape. The instance side only stores collaborators, two
 * of which release notifies.
 */
package com.quaviza.diagram;

import com.quaviza.convert.layout.ShapeConverter;
import com.quaviza.converter.FormatApplier;
import com.quaviza.chart.data.ChartTitle;
import com.quaviza.chart.data.View3D;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LayoutEngine {

    private FormatApplier model;
    private ChartTitle metrics;
    private ShapeConverter parentLayout;
    private View3D styleSet;

    /**
     * Picks a strategy by the node's runtime class. A null node or a plain AlgorithmNode matches
     * no branch, so nothing is laid out.
     */
    public static void applyLayout(AlgorithmNode node) {
        if (node instanceof LinearLayout2) {
            LinearLayout2 ll = (LinearLayout2) node;
            int numNode = ll.getNodeCount();
            // Zero means there are no visible children or the area has no size.
            if (numNode == 0) return;
            String dir = ll.getText();
            // A recognised direction makes only one of xDir and yDir non-zero, so children advance
            // along one axis. -1 starts at the far edge and moves back.
            int xDir = horizontalDirection(ll);
            int yDir = verticalDirection(ll);
            double sibTrans = ll.algorithm.getNumber("sibTrans", "w");
            // -1.0 counts as unset and is replaced by a gap of one tenth of a cell.
            if (sibTrans == -1.0) sibTrans = 0.1f;
            double width = ll.algorithm.getWidth();
            double height = ll.algorithm.getHeight();
            ll.setBounds(ll.algorithm.getX(), ll.algorithm.getY(), width, height);
            double height1;
            double width1;
            if (dir.equals("fromL") || dir.equals("fromR")) {
                height1 = height;
                // The cells plus n-1 gaps fill the length. For example, width 100 with 4 nodes and
                // sibTrans 0.1 gives 100 / 4.3 ≈ 23.26 per cell and 2.33 per gap.
                width1 = width / (numNode + (numNode-1) * sibTrans);
            } else if (dir.equals("fromT") || dir.equals("fromB")) {
                width1 = width;
                height1 = height / (numNode + (numNode-1) * sibTrans);
            } else {
                width1 = width;
                height1 = height;
            }
            double x = ll.algorithm.getX();
            double y = ll.algorithm.getY();
            if (xDir == -1) {
                x = width - width1;
            }
            if (yDir == -1) {
                y = height - height1;
            }
            int childCount = ll.getCount();
            boolean isFromTop = dir!=null && dir.equals("fromT");
            boolean non = false;
            // Spacers are returned to the algorithm's shape and handled in the second pass. Other
            // children use their own w value if the layout data has one, otherwise the cell width.
            for(int i=0; i<childCount; i++) {
                DiagramShape p = ll.algorithm.getChildNode(i);
                if (p== null) {
                    continue;
                }
                if (p.isSpacer()) {
                    ll.algorithm.addChildNode(p);
                    non = true;
                    continue;
                }
                double val = (ll.algorithm.context != null)
                        ? ll.algorithm.context.getNumber(p.modelId, "w", width1) : 0.0;
                p.resolveLayout(x, y, val, height1, isFromTop);
                // The pitch includes the trailing gap: a 23.26 cell with sibTrans 0.1 moves the
                // next child 25.58 along.
                x += xDir*(val + val * sibTrans);
                y += yDir*(height1 + height1 * sibTrans);
            }
            // For each spacer, the ptType of its w and h fields is matched as a model id by
            // setNodeBounds to find the shape to offset. myW stays -1.0 when there is no w field,
            // and top-down flow uses the height's magnitude.
            if (non) {
                for (int i = 0; i < childCount; i++) {
                    final DiagramShape destNode = ll.algorithm.getChildNode(i);
                    if (destNode==null||!destNode.isSpacer()) {
                        continue;
                    }
                    final FieldInfo wField = ll.algorithm.getFieldInfo(destNode.modelId, "w");
                    double myW = -1.0;
                    if (wField != null) {
                        myW = wField.value;
                        ll.setNodeBounds(i, wField.ptType, myW, -1.0);
                    }
                    final FieldInfo myField = ll.algorithm.getFieldInfo(destNode.modelId, "h");
                    if (myField != null) {
                        double myH;
                        if (isFromTop) {
                            myH = Math.abs(myField.value);
                        } else {
                            myH = myField.value;
                        }
                        ll.setNodeBounds(i, myField.ptType, myW, myH);
                    }
                }
            }
        } else if (node instanceof HierarchyLayout) {
            HierarchyLayout hl = (HierarchyLayout) node;
            int nNode = hl.getNodeCount();
            if (nNode == 0) return;
            final String dir = hl.getText();
            int xDir = horizontalDirection(hl);
            int yDir = verticalDirection(hl);
            // Uses the same cell split as the linear case, but the gap is fixed at 0.1 and only
            // the first cell goes to setBounds. Children get a transform built directly, and
            // spacers get no second pass.
            double sibTrans = 0.1f;
            double fullW = hl.algorithm.getWidth();
            double fullH = hl.algorithm.getHeight();
            double w;
            double h;
            if (dir.equals("fromL") || dir.equals("fromR")) {
                h = fullH;
                w = fullW / (nNode + (nNode-1) * sibTrans);
            } else if (dir.equals("fromT") || dir.equals("fromB")) {
                w = fullW;
                h = fullH / (nNode + (nNode-1) * sibTrans);
            } else {
                w = fullW;
                h = fullH;
            }
            double x = hl.algorithm.getX();
            double y = hl.algorithm.getY();
            if (xDir == -1) {
                x = fullW - w;
            }
            if (yDir == -1) {
                y = fullH - h;
            }
            int nCh = hl.getCount();
            hl.setBounds(x, y, w, h);
            for (int i=0; i<nCh; i++) {
                final DiagramShape p = hl.algorithm.getChildNode(i);
                if (p==null) {
                    continue;
                }
                if (p.isSpacer()) {
                    hl.algorithm.addChildNode(p);
                    continue;
                }
                double val = hl.algorithm.getParam(p.modelId, "w");
                if (val == -1.0)
                    val = w;
                p.xfrm = ConstraintLayout2.buildTransform(x, y, val, h, false, false);
                x += xDir*(val + val * sibTrans);
                y += yDir*(h + h * sibTrans);
            }
        } else if (node instanceof CompositeLayout) {
            CompositeLayout cl = (CompositeLayout) node;
            int numNode = cl.getNodeCount();
            if (numNode==0) return;
            double ar = cl.getAspectRatio();
            double availW = cl.algorithm.getWidth();
            double availH = cl.algorithm.getHeight();
            double finalW = availW;
            double finalH = availH;
            double wOff = 0.0;
            // An ar of exactly 1 keeps the full size but centres horizontally. For example, 200 by
            // 120 gives side 120 and wOff 40, which is added to every child's x.
            if (ar == 1.0) {
                double side = Math.min(availW, availH);
                if (side < cl.algorithm.getWidth())
                    wOff = (availW - side) / 2;
            } else {
                // Any other positive ratio keeps the width and derives the height, so ar 2 on
                // width 200 gives 100. An ar of 0 leaves both unchanged.
                if (ar > 0)
                    finalH = finalW / ar;
            }
            cl.setBounds(cl.algorithm.getX(), cl.algorithm.getY(), finalW, finalH);
            final int nCh = cl.getCount();
            for (int i=0; i<nCh; i++) {
                final DiagramShape p = cl.algorithm.getChildNode(i);
                if (p==null) {
                    continue;
                }
                if (p.isSpacer()) {
                    cl.algorithm.addChildNode(p);
                    continue;
                }
                // Each value reads -1.0 when unset. x starts from l, becomes ctrX minus half of w
                // when ctrX is positive, and right-aligns to r when r is positive. The width
                // becomes r - l when both are set, and rOff and lOff widen it.
                double val1 = cl.algorithm.getParam(p.modelId, "w");
                double val2 = cl.algorithm.getParam(p.modelId, "h");
                double val3 = cl.algorithm.getParam(p.modelId, "l");
                double val4 = cl.algorithm.getParam(p.modelId, "ctrX");
                double finalX = val3;
                if (val4 > 0.0)
                    finalX = val4 - val1/2;
                double val5 = cl.algorithm.getParam(p.modelId, "r");
                double myW = val1;
                double finalY;
                if (val3 != -1.0 && val5 != -1.0)
                    myW = val5 - val3;
                if (val5 > 0.0)
                    finalX = val5 - myW;
                double val6 = cl.algorithm.getParam(p.modelId, "rOff");
                if (val6 != -1.0)
                    myW += val6;
                val6 = cl.algorithm.getParam(p.modelId, "lOff");
                if (val6!= -1.0)
                    myW += val6;
                double myH;
                // Vertical placement uses t, ctrY and b in the same way, with b - t as the height.
                val5 = cl.algorithm.getParam(p.modelId, "t");
                val4 = cl.algorithm.getParam(p.modelId, "ctrY");
                finalY = val5;
                if (val4 > 0.0) {
                    finalY = val4 - val2 / 2;
                }
                val6 = cl.algorithm.getParam(p.modelId, "b");
                myH = val2;
                if (val5 != -1.0 && val6 != -1.0)
                    myH = val6 - val5;
                if (val6 > 0.0)
                    finalY = val6 - myH;
                // Coordinates below -1.0 are mirrored to positive values, while -1.0 itself is
                // kept.
                if (finalX < -1.0) finalX = Math.abs(finalX);
                if (finalY < -1.0) finalY = Math.abs(finalY);
                finalX += wOff;
                // The size is at least the distance to the far edge. For example, l 10 and r 60 on
                // width 200 give x 10 and myW 50, but the width passed is max(50, 190) = 190.
                p.resolveLayout(finalX, finalY,
                        Math.max(myW, Math.abs(cl.algorithm.getWidth() - finalX)),
                        Math.max(myH, Math.abs(cl.algorithm.getHeight() - finalY)), false);
                // The resolved left and top are stored back under the child's model id.
                cl.algorithm.setParam(p.modelId, "l", finalX);
                cl.algorithm.setParam(p.modelId, "t", finalY);
            }
            final Map<Integer, Integer> breakMap = new LinkedHashMap<>();
            for (final Map.Entry<Integer, Integer> pp : breakMap.entrySet()) {
                int value = pp.getValue();
                int key = pp.getKey();
            }
        } else if (node instanceof SnakeLayout) {
            applySnakeLayout((SnakeLayout) node);
        }
    }

    /**
     * Picks a row count, sizes equal cells with gaps of 0.3 cell, then places children by contDir:
     * rows in the same direction, alternating rows, or all at the start corner.
     */
    private static void applySnakeLayout(SnakeLayout sl) {
        final int numNodes = sl.getNodeCount();
        if (numNodes == 0) return;

        final String dir = sl.getText();
        int xDir;
        int yDir;
        // dir selects the starting corner; null or an unknown value starts at top left.
        if ("tL".equals(dir)) {
            xDir = 1;
            yDir = 1;
        } else if ("tR".equals(dir)) {
            xDir = -1;
            yDir = 1;
        } else if ("bL".equals(dir)) {
            xDir = 1;
            yDir = -1;
        } else if ("bR".equals(dir)) {
            xDir = -1;
            yDir = -1;
        } else {
            xDir = 1;
            yDir = 1;
        }

        final double fullW = sl.algorithm.getWidth();
        final double fullH = sl.algorithm.getHeight();
        sl.setBounds(sl.algorithm.getX(), sl.algorithm.getY(), fullW, fullH);

        // Get child height from the Algorithm's parameters
        final DiagramShape firstNode = sl.algorithm.getChildNode(0);
        // The first child's h value scales the cell height below; it defaults to 1.
        double eleH = 1.0f;
        if (firstNode != null) {
            double v = sl.algorithm.getNumber(firstNode.modelId, "h");
            if (v != -1.0) eleH = v;
        }

        // Find the smallest row count whose cells are tall enough
        int numRow;
        int resNode = 1;
        // Takes the first row count whose fullest row gives a ratio of at least 0.54. For example,
        // 5 nodes in 300 by 100 reject 1, 2 and 3 rows (0.07, 0.22, 0.50) and stop at 4 rows of up
        // to 2. If no count qualifies, numRow ends equal to numNodes while resNode keeps its value
        // for one row fewer. A single node skips the loop, giving 1 row of 1.
        for (numRow = 1; numRow < numNodes; ++numRow) {
            resNode = (numNodes+numRow-1) / numRow; // # of elements in the row with most
            double traHWR = (fullH/resNode) / (fullW/numRow); // h:w ratio of the most elements-packed rectangle
            if (traHWR >= 0.54f) {
                break;
            }
        }
        // Each row holds resNode cells and resNode-1 gaps. For example, 300 wide with 2 per row
        // gives 300 / 2.3 ≈ 130.4, and a cell height of 0.54 times that, ≈ 70.4.
        double eleW = fullW / (resNode + (resNode - 1.0) * 0.3f);
        eleH = 0.54f * eleW * eleH;
        // A single column instead divides the full height among the rows, with the same gaps.
        if (resNode == 1 && numRow > 1) {
            eleH = fullH / (numRow + (numRow - 1.0) * 0.3f);
        }
        double x = 0.0;
        double y = 0.0;
        if (xDir == -1) {
            x = fullW - eleW;
        }
        if (yDir == -1) {
            y = fullH - eleH;
        }
        String contDir = "sameDir";
        // contDir is read only when a grDir parameter exists. If contDir is then missing, it is
        // null and reaches the final branch.
        if (sl.attrMap != null && sl.attrMap.get("grDir") != null) {
            contDir = (String) sl.attrMap.get("contDir");
        }
        final int childCt = sl.getCount();
        if ("sameDir".equals(contDir)) {
            double curX = x;
            double nd = y;
            int gNodeNum = 0;
            int nodeInRow = 0;
            for(int i=0; i<childCt; i++) {
                final DiagramShape p = sl.algorithm.getChildNode(i);
                if (p== null) {
                    continue;
                }
                if (p.isSpacer()) {
                    sl.algorithm.addChildNode(p);
                    continue;
                }
                p.xfrm = ConstraintLayout2.buildTransform(curX, nd, eleW, eleH, false, false);
                ++gNodeNum;
                // curX advances after a row's last cell or anywhere outside the last row. Inside
                // the last row, the check at the loop end does the advancing once at least three
                // nodes are placed.
                if (gNodeNum%resNode == 0 || gNodeNum/resNode+1 != numRow)
                    curX += xDir*(eleW + eleW * 0.3f);
                ++nodeInRow;
                // At a row end, y moves by a cell plus a gap. The next row starts at x, or half a
                // pitch in when it is the shorter last row, which centres it. For example, 3 nodes
                // in rows of 2 put the third at x + 0.65 cell, midway under the two above.
                if (nodeInRow == resNode) {
                    if ((gNodeNum+1)%resNode != 0 && (gNodeNum+1) >= 3
                            && (gNodeNum+1)/resNode+1 == numRow && childCt != numRow*resNode) {
                        curX = x + xDir*(eleW + eleW * 0.3f)/2.0;
                    } else {
                        curX = x;
                    }
                    nd += yDir*(eleH + eleH * 0.3f);
                    nodeInRow = 0;
                }

                if (gNodeNum%resNode != 0 && gNodeNum>=3 && gNodeNum/resNode+1==numRow) {
                    curX += xDir*(eleW + eleW * 0.3f);
                }
            }
        } else if ("revDir".equals(contDir)) {
            double curX = x;
            double nd = y;
            int gNodeNum = 0;
            int nodeInRow = 0;
            for(int i=0; i<childCt; i++) {
                final DiagramShape p = sl.algorithm.getChildNode(i);
                if (p == null) {
                    continue;
                }
                if (p.isSpacer()) {
                    sl.algorithm.addChildNode(p);
                    continue;
                }
                // Each child is resolved at the current point with the full area size. Row numbers
                // here are gNodeNum/resNode+1 after the increment. In odd rows curX steps forward
                // after each cell, and in even rows it steps back. After the last cell of an odd
                // row it stays put, so the next row starts under it.
                p.resolveLayout(curX, nd, fullW, fullH, false);

                ++gNodeNum;
                if ((gNodeNum%resNode != 0 && gNodeNum/resNode+1==numRow)
                        || ((gNodeNum/resNode+1)%2==0)) {
                    if (gNodeNum%resNode != 0 && gNodeNum/resNode+1 != numRow) {
                        curX -= (eleW+eleW*0.3f);
                    }
                } else {
                    curX += (eleW+eleW*0.3f);
                }
                ++nodeInRow;
                // Resets curX to x before an odd row. A shorter last row instead starts 1.5 cells
                // back or half a pitch in, depending on its parity.
                if (nodeInRow==resNode) {
                    if ((gNodeNum+1)%resNode!=0 && (gNodeNum+1)>=4 && (gNodeNum+1)/resNode+1==numRow
                            && childCt != numRow*resNode && (gNodeNum/resNode+1)%2==0) {
                        curX -= 3.0*eleW /2.0;
                    } else if ((gNodeNum + 1) % resNode != 0 && (gNodeNum + 1) >= 4 && (gNodeNum + 1) / resNode + 1 == numRow
                            && childCt != numRow * resNode && (gNodeNum / resNode + 1) % 2 != 0) {
                        curX = xDir * (eleW + eleW * 0.3f) / 2.0 + x;
                    } else if ((gNodeNum / resNode + 1) % 2 != 0) {
                        curX = x;
                    }
                    nd += yDir*(eleH +eleH*0.3f);
                    nodeInRow = 0;
                }
                if (gNodeNum%resNode != 0 && gNodeNum >= 3 && gNodeNum/resNode+1== numRow && (gNodeNum/resNode+1)%2==0) {
                    curX -= xDir*(eleW +eleW*0.3f);
                    continue;
                }
                if (gNodeNum%resNode != 0 && gNodeNum >= 3 && gNodeNum/resNode+1 == numRow && (gNodeNum/resNode+1)%2 != 0) {
                    curX += xDir*(eleW +eleW*0.3f);
                }
            }
        } else {
            // Any other contDir places every child at the start corner with the full area size.
            for(int i=0; i<childCt; i++) {
                final DiagramShape p = sl.algorithm.getChildNode(i);
                if (p == null) {
                    continue;
                }
                if (p.isSpacer()) {
                    sl.algorithm.addChildNode(p);
                    continue;
                }
                p.resolveLayout(x, y, fullW, fullH, false);
            }
        }
    }

    /**
     * Returns 1 for fromL, -1 for fromR and 0 otherwise, ignoring case; 0 keeps x fixed during
     * placement.
     */
    private static int horizontalDirection(LayoutNodeBase cn) {
        String dir = cn.getText();
        if (dir.equalsIgnoreCase("fromL")) {
            return 1;
        }
        if (dir.equalsIgnoreCase("fromR")) {
            return -1;
        }
        return 0;
    }

    private static int verticalDirection(LayoutNodeBase cn) {
        String dir = cn.getText();
        if (dir.equalsIgnoreCase("fromT")) {
            return 1;
        }
        if (dir.equalsIgnoreCase("fromB")) {
            return -1;
        }
        return 0;
    }

    /**
     * Each step runs only when its collaborator is set; the model syncs its header and footer
     * before the parent layout reloads its items.
     */
    public void release() {
        if (model != null) {
            model.syncHeaderFooter();
        }
        if (parentLayout != null) {
            parentLayout.loadItems();
        }
    }

    /**
     * Registers this engine as the new layout's owner; a null layout just clears the field.
     */
    public void setParentLayout(ShapeConverter layout1) {
        this.parentLayout = layout1;
        if (this.parentLayout != null) {
            this.parentLayout.setOwner(this);
        }
    }

    public ShapeConverter getParentLayout() {
        return parentLayout;
    }

    public void setMetrics(ChartTitle metrics) {
        this.metrics = metrics;
    }

    public ChartTitle getMetrics() {
        return metrics;
    }

    public void setModel(FormatApplier model) {
        this.model = model;
    }

    public FormatApplier getModel() {
        return model;
    }

    public ArrayList getChildren() {
        return this.model.getEntries();
    }

    public String getLabel() {
        return this.model.getPageTitle();
    }

    public int getChildCount() {
        if (this.parentLayout == null) {
            return 0;
        }
        return this.parentLayout.getPosition();
    }

    public View3D getStyleSet() {
        return styleSet;
    }

    public void setStyleSet(View3D styleSet) {
        this.styleSet = styleSet;
    }

}
