package com.quaviza.drawingml.diagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.quaviza.diagram.ChooseBranch;
import com.quaviza.diagram.DataModelNode;
import com.quaviza.diagram.LayoutNode;
import com.quaviza.diagram.PresentationNode;
import com.quaviza.diagram.PresentationProps;
import com.quaviza.drawing.GroupNode;
import com.quaviza.drawing.TransformNode;
import com.quaviza.drawingml.StyleMap;

import java.util.List;
import org.junit.Test;

/**
 * A diagram without a saved drawing, laid out from its data model and layout definition: the
 * trees below are the ones the diagram part parsers build.
 */
public class DiagramBuilderTest {

    @Test
    public void linearListPutsEachItemInItsOwnShapeSideBySide() {
        Diagram d = new Diagram("A", "B", "C", "D");
        LayoutNode top = d.layoutNode("diagram", "lin", null);
        top.putChild("shape", shape(null));
        d.forEachNode(top, d.layoutNode("node", "tx", "rect"));

        GroupNode shapes = d.build(top, 4300000, 1000000);

        // Four widths and three gaps of 0.1 fill 4300000, so each item is 1000000 wide.
        for (int i = 0; i < 4; i++) {
            TransformNode xfrm = d.shapeWithText(shapes, i);
            assertBox(xfrm, 1100000 * i, 0, 1000000, 1000000);
        }
    }

    @Test
    public void linearFromRightStartsAtTheFarEdge() {
        Diagram d = new Diagram("A", "B");
        LayoutNode top = d.layoutNode("diagram", "lin", null);
        top.getChild("alg").addChild(param("linDir", "fromR"));
        top.putChild("shape", shape(null));
        d.forEachNode(top, d.layoutNode("node", "tx", "rect"));

        GroupNode shapes = d.build(top, 2100000, 500000);

        assertBox(d.shapeWithText(shapes, 0), 1100000, 0, 1000000, 500000);
        assertBox(d.shapeWithText(shapes, 1), 0, 0, 1000000, 500000);
    }

    @Test
    public void aWidthConstraintHalvesEachItem() {
        Diagram d = new Diagram("A", "B");
        LayoutNode top = d.layoutNode("diagram", "lin", null);
        top.putChild("shape", shape(null));
        constrain(top, "w", "node", "w", null, "0.5");
        d.forEachNode(top, d.layoutNode("node", "tx", "rect"));

        GroupNode shapes = d.build(top, 2100000, 500000);

        // Each item takes half of its 1000000 share, and the gap after it is 0.1 of that half.
        assertBox(d.shapeWithText(shapes, 0), 0, 0, 500000, 500000);
        assertBox(d.shapeWithText(shapes, 1), 550000, 0, 500000, 500000);
    }

    @Test
    public void aSpacingConstraintWidensTheGap() {
        Diagram d = new Diagram("A", "B");
        LayoutNode top = d.layoutNode("diagram", "lin", null);
        top.putChild("shape", shape(null));
        constrain(top, "w", "sibTrans", "w", "node", "0.5");
        d.forEachNode(top, d.layoutNode("node", "tx", "rect"));

        GroupNode shapes = d.build(top, 2500000, 500000);

        // A gap of half an item: two items and one gap of 0.5 fill 2500000.
        assertBox(d.shapeWithText(shapes, 0), 0, 0, 1000000, 500000);
        assertBox(d.shapeWithText(shapes, 1), 1500000, 0, 1000000, 500000);
    }

    @Test
    public void hierarchyPutsTheRootAboveItsTwoChildren() {
        Diagram d = new Diagram("Root", "Left", "Right");
        d.parentOf(0, 1, 0);
        d.parentOf(0, 2, 1);
        LayoutNode top = d.layoutNode("hierRoot", "hierRoot", null);
        top.putChild("shape", shape(null));
        top.addChild(d.layoutNode("rootText", "tx", "rect"));
        LayoutNode branch = d.layoutNode("branch", "hierChild", null);
        branch.putChild("shape", shape(null));
        d.forEachNode(branch, d.layoutNode("child", "tx", "rect"));
        top.addChild(branch);
        d.present("hierRoot", -1);
        d.present("branch", -1);
        d.present("rootText", 0);
        d.present("child", 1);
        d.present("child", 2);

        GroupNode shapes = d.build(top, 2100000, 2100000);

        // The root row and the children's row each take 1/2.1 of the height.
        assertBox(d.shapeWithText(shapes, 0), 0, 0, 2100000, 1000000);
        assertBox(d.shapeWithText(shapes, 1), 0, 1100000, 1000000, 1000000);
        assertBox(d.shapeWithText(shapes, 2), 1100000, 1100000, 1000000, 1000000);
    }

    @Test
    public void theElseBranchLaysOutAReversedDiagram() {
        Diagram d = new Diagram("A", "B");
        d.direction = "rev";
        LayoutNode top = d.layoutNode("diagram", null, null);
        top.putChild("shape", shape(null));
        StyleMap choose = new StyleMap();
        choose.name = "choose";
        ChooseBranch ifBranch = new ChooseBranch(false);
        ifBranch.name = "if";
        ifBranch.putAttribute("func", "var");
        ifBranch.putAttribute("arg", "dir");
        ifBranch.putAttribute("op", "equ");
        ifBranch.putAttribute("val", "norm");
        ifBranch.putChild("alg", alg("lin"));
        ifBranch.putChild("dgm_parent", choose);
        ChooseBranch elseBranch = new ChooseBranch(true);
        elseBranch.name = "else";
        StyleMap reversed = alg("lin");
        reversed.addChild(param("linDir", "fromR"));
        elseBranch.putChild("alg", reversed);
        elseBranch.putChild("dgm_parent", choose);
        choose.addChild(ifBranch);
        choose.addChild(elseBranch);
        top.addChild(choose);
        d.forEachNode(top, d.layoutNode("node", "tx", "rect"));

        GroupNode shapes = d.build(top, 2100000, 500000);

        assertBox(d.shapeWithText(shapes, 0), 1100000, 0, 1000000, 500000);
        assertBox(d.shapeWithText(shapes, 1), 0, 0, 1000000, 500000);
    }

    private static void assertBox(TransformNode xfrm, double x, double y, double w, double h) {
        assertEquals(x, Double.parseDouble(xfrm.getOffX()), 1.0);
        assertEquals(y, Double.parseDouble(xfrm.getOffY()), 1.0);
        assertEquals(w, Double.parseDouble(xfrm.getExtX()), 1.0);
        assertEquals(h, Double.parseDouble(xfrm.getExtY()), 1.0);
    }

    private static StyleMap shape(String type) {
        StyleMap shape = new StyleMap();
        shape.name = "shape";
        if (type != null) {
            shape.putAttribute("type", type);
        }
        return shape;
    }

    private static StyleMap alg(String type) {
        StyleMap alg = new StyleMap();
        alg.name = "alg";
        alg.putAttribute("type", type);
        return alg;
    }

    private static StyleMap param(String type, String val) {
        StyleMap param = new StyleMap();
        param.name = "param";
        param.putAttribute("type", type);
        param.putAttribute("val", val);
        return param;
    }

    /** Adds a constr: type of the child forName is fact times refType of refForName, or of the box. */
    private static void constrain(LayoutNode node, String type, String forName, String refType,
                                  String refForName, String fact) {
        StyleMap constrLst = node.getChild("constrLst");
        if (constrLst == null) {
            constrLst = new StyleMap();
            constrLst.name = "constrLst";
            node.putChild("constrLst", constrLst);
        }
        StyleMap constr = new StyleMap();
        constr.name = "constr";
        constr.putAttribute("type", type);
        constr.putAttribute("for", "ch");
        constr.putAttribute("forName", forName);
        constr.putAttribute("refType", refType);
        if (refForName != null) {
            constr.putAttribute("refFor", "ch");
            constr.putAttribute("refForName", refForName);
        }
        constr.putAttribute("fact", fact);
        constrLst.addChild(constr);
    }

    /** A data model of text items, their presentation points, and a layout definition. */
    private static final class Diagram {
        private final DataModelNode model = new DataModelNode();
        private final StyleMap ptLst = new StyleMap();
        private final StyleMap cxnLst = new StyleMap();
        private final String[] texts;
        private final StyleMap[] bodies;
        private final boolean[] hasParent;
        private int ids = 0;
        private boolean presented = false;
        String direction = "norm";

        Diagram(String... texts) {
            this.texts = texts;
            this.bodies = new StyleMap[texts.length];
            this.hasParent = new boolean[texts.length];
            ptLst.name = "ptLst";
            cxnLst.name = "cxnLst";
            model.putChild("ptLst", ptLst);
            model.putChild("cxnLst", cxnLst);
            point("doc", "doc");
            for (int i = 0; i < texts.length; i++) {
                PresentationNode node = point("n" + i, "node");
                PresentationProps prSet = new PresentationProps();
                prSet.name = "prSet";
                prSet.putAttribute("phldrT", "[Text]");
                node.putChild("prSet", prSet);
                StyleMap t = new StyleMap();
                t.name = "t";
                t.value = texts[i];
                node.putChild("t", t);
                bodies[i] = t;
            }
        }

        private PresentationNode point(String id, String type) {
            PresentationNode pt = new PresentationNode();
            pt.name = "pt";
            pt.putAttribute("modelId", id);
            pt.putAttribute("type", type);
            ptLst.addChild(pt);
            return pt;
        }

        private void connect(String type, String src, String dest, int srcOrd) {
            StyleMap cxn = new StyleMap();
            cxn.name = "cxn";
            cxn.putAttribute("modelId", "c" + (ids++));
            if (type != null) {
                cxn.putAttribute("type", type);
            }
            cxn.putAttribute("srcId", src);
            cxn.putAttribute("destId", dest);
            cxn.putAttribute("srcOrd", String.valueOf(srcOrd));
            cxnLst.addChild(cxn);
        }

        /** Makes item child a child of item parent at position ord. */
        void parentOf(int parent, int child, int ord) {
            connect(null, "n" + parent, "n" + child, ord);
            hasParent[child] = true;
        }

        /** A presentation point for the layout node presName showing item (or nothing, for -1). */
        void present(String presName, int item) {
            presented = true;
            PresentationNode pres = point("p" + (ids++), "pres");
            PresentationProps prSet = new PresentationProps();
            prSet.name = "prSet";
            prSet.putAttribute("presName", presName);
            StyleMap vars = new StyleMap();
            vars.name = "presLayoutVars";
            StyleMap dir = new StyleMap();
            dir.name = "dir";
            dir.putAttribute("val", direction);
            vars.putChild("dir", dir);
            prSet.putChild("presLayoutVars", vars);
            pres.putChild("prSet", prSet);
            if (item >= 0) {
                connect("presOf", "n" + item, pres.getAttribute("modelId"), 0);
            }
        }

        LayoutNode layoutNode(String name, String algType, String shapeType) {
            LayoutNode node = new LayoutNode();
            node.name = "layoutNode";
            node.putAttribute("name", name);
            if (algType != null) {
                node.putChild("alg", alg(algType));
            }
            if (shapeType != null) {
                node.putChild("shape", shape(shapeType));
            }
            return node;
        }

        /** Repeats the item layout node once per child item of the parent node. */
        void forEachNode(LayoutNode parent, LayoutNode item) {
            StyleMap forEach = new StyleMap();
            forEach.name = "forEach";
            forEach.putAttribute("axis", "ch");
            forEach.putAttribute("ptType", "node");
            forEach.addChild(item);
            parent.addChild(forEach);
        }

        GroupNode build(LayoutNode top, long cx, long cy) {
            int ord = 0;
            for (int i = 0; i < texts.length; i++) {
                if (!hasParent[i]) {
                    connect(null, "doc", "n" + i, ord++);
                }
            }
            if (!presented) {
                present(top.getName(), -1);
                for (int i = 0; i < texts.length; i++) {
                    present("node", i);
                }
            }
            StyleMap layoutDef = new StyleMap();
            layoutDef.addChild(top);

            TransformNode spPr = new TransformNode();
            StyleMap off = new StyleMap();
            off.putAttribute("x", "0");
            off.putAttribute("y", "0");
            spPr.putChild("off", off);
            StyleMap ext = new StyleMap();
            ext.putAttribute("cx", String.valueOf(cx));
            ext.putAttribute("cy", String.valueOf(cy));
            spPr.putChild("ext", ext);
            return new DiagramBuilder(model, layoutDef).build(spPr, null, null);
        }

        /** The transform of the one sp whose text is item's. */
        TransformNode shapeWithText(GroupNode shapes, int item) {
            StyleMap found = null;
            for (StyleMap sp : (List<StyleMap>) shapes.childList) {
                if (sp.getChild("txBody") == bodies[item]) {
                    assertEquals("one shape per item", null, found);
                    found = sp;
                }
            }
            assertNotNull("a shape for " + texts[item], found);
            return (TransformNode) found.getChild("spPr").getChild("xfrm");
        }
    }
}
