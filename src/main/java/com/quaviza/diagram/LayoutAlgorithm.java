/*
 * Visits diagram layout definitions. For an alg element inside a layoutNode, it gathers that
 * node's constraints and the alg's parameters, builds the layout data, creates a layout node for
 * the alg type and runs the layout engine on it. The accessors below give layout nodes the current
 * shape's geometry and children, plus parameter lookups through the layout data, with 0.0 or null
 * defaults while either is unset.
 */
package com.quaviza.diagram;

import com.quaviza.drawingml.StyleMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LayoutAlgorithm extends NodeVisitor {
    /**
     * Constraints collected for the current dispatch. Each dispatch starts with a new list.
     */
    private List constraints = new ArrayList();
    DiagramShape node;
    /**
     * Rebuilt in each dispatch from the collected constraints and the aspect ratio.
     */
    LayoutData context;
    DiagramShape rootNode;
    /**
     * The type names that createAlgorithm accepts; any other type yields no layout node.
     */
    private static String[] KNOWN_TYPES = {
            "composite", "conn", "cycle", "hierChild", "hierRoot",
            "pyra", "lin", "sp", "tx", "snake"};

    @Override
    public final void dispatch(final StyleMap rn, final StyleMap nn) {
        // Acts only when the pair is an alg element inside a layoutNode; any other pair is
        // ignored.
        if (!isNamed(nn, "alg")) {
            return;
        }
        if (!isNamed(rn, "layoutNode")) {
            return;
        }
        final LayoutNode layoutNode = (LayoutNode) rn;
        final String ptDir = layoutNode.getAttribute("pt_dir");
        this.constraints = new ArrayList();
        final List constrList = this.constraints;
        final StyleMap constrLst = layoutNode.getChild("constrLst");
        if (constrLst != null && constrLst.childList != null) {
            for (StyleMap cc : (List<StyleMap>) constrLst.childList) {
                if (cc != null && !ConstraintLayout2.isDisabled(cc)) {
                    constrList.add(new ConstraintLayout2(cc));
                }
            }
        }
        // This is the same list as constrList, so constraints from the chosen branch of each
        // choose element are appended after those from constrLst.
        final List constrList2 = this.constraints;
        if (layoutNode.childList != null) {
            for (StyleMap child : (List<StyleMap>) layoutNode.childList) {
                if (child != null && child.name.equals("choose")){
                    ChooseBranch branch = ChooseBranch.select(child, ptDir);
                    if (branch != null) {
                        branch.collectInto(constrList2);
                    }
                }
            }
        }
        final String type = nn.getAttribute("type");
        Map paramMap = null;
        // Maps each child's type attribute to its val attribute in document order; a repeated type
        // keeps its last val.
        if (nn != null && nn.childList != null) {
            paramMap = new LinkedHashMap();
            for (StyleMap childNode : (List<StyleMap>) nn.childList) {
                if (childNode != null && childNode.getAttribute("type") != null) {
                    paramMap.put(childNode.getAttribute("type"), childNode.getAttribute("val"));
                }
            }
        }
        // The ratio stays 0.0 when ar is absent or unparseable.
        double ratio = 0.0;
        if (paramMap != null) {
            try {
                String ar = (String) paramMap.get("ar");
                ratio = Double.parseDouble(ar);
            } catch(Exception e){
                //ignore
            }
        }
        final AlgorithmNode lm = this.createAlgorithm(type, paramMap);
        // The context is set before applyLayout, because bounds and parameter lookups during
        // layout go through it. A null lm from an unknown type makes applyLayout do nothing.
        this.context = new LayoutData(this.constraints, ratio);
        LayoutEngine.applyLayout(lm);
    }

    @Override
    public final void visitNode(final StyleMap d) {
    }

    public final double getWidth() {
        return (this.node != null) ? this.node.getWidth() : 0.0;
    }

    public final double getHeight() {
        return (this.node != null) ? this.node.getHeight() : 0.0;
    }

    public final double getX() {
        return (this.node != null) ? this.node.getX() : 0.0;
    }

    public final double getY() {
        return (this.node != null) ? this.node.getY() : 0.0;
    }

    public final DiagramShape getChildNode(final int index) {
        return (this.node != null) ? (DiagramShape) this.node.getChildAt(index) : null;
    }

    public final void addChildNode(final DiagramShape p) {
        if (this.node != null) {
            this.node.addChild(p);
        }
    }

    /**
     * Passes -1.0 as the fallback, which the layout engine tests for as an unset value; without a
     * context it returns 0.0.
     */
    public final double getParam(final String pointId, final String type) {
        return (this.context != null) ? this.context.getNumber(pointId, type, -1.0) : 0.0;
    }

    public final FieldInfo getFieldInfo(final String pointId, final String type) {
        return (this.context != null) ? this.context.getField(pointId, type) : null;
    }

    public final double getNumber(final String pointId, final String type) {
        return (this.context != null) ? this.context.getNumber(pointId, type) : 0.0;
    }

    public final void setParam(final String pointId, final String type, final double val) {
        if (this.context != null) {
            this.context.setNumber(pointId, type, val);
        }
    }

    private AlgorithmNode createAlgorithm(final String type, final Map paramMap) {
        boolean isKnowType = false;
        for (final String st : KNOWN_TYPES) {
            if (st.equals(type)) {
                isKnowType = true;
                break;
            }
        }
        if (!isKnowType) {
            return null;
        }
        AlgorithmNode lm;
        // lin, hierChild/hierRoot, composite, snake and tx get dedicated classes. The other known
        // types get a plain AlgorithmNode, which applyLayout does not lay out.
        if ("lin".equals(type)) {
            lm = new LinearLayout2(this, this);
        } else if ("hierChild".equals(type) || "hierRoot".equals(type)){
            lm = new HierarchyLayout(this, this);
        } else if ("composite".equals(type)) {
            lm = new CompositeLayout(this, this);
        } else if ("snake".equals(type)) {
            lm = new SnakeLayout(this, this);
        } else if ("tx".equals(type)) {
            lm = new TextLayout(this, this);
        } else {
            lm = new AlgorithmNode(this, this);
        }
        lm.tagName = type;
        lm.attrMap = paramMap;
        return lm;
    }
}
