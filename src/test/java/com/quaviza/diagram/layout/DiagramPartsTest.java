package com.quaviza.diagram.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quaviza.cache.ShapeCache;
import com.quaviza.chart3.DocumentHandler;
import com.quaviza.diagram.DataModelNode;
import com.quaviza.drawing.GroupNode;
import com.quaviza.drawing.TransformNode;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.PartResolver;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawingml.diagram.DiagramBuilder;
import com.quaviza.xml.parser.XmlParser;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A basic list diagram with four items and no saved drawing: its data model, layout, quick style
 * and colours parts are parsed and laid out into one shape per item.
 */
@RunWith(RobolectricTestRunner.class)
public class DiagramPartsTest {
    private static final String NS = " xmlns:dgm=\"http://schemas.openxmlformats.org/drawingml/2006/diagram\""
            + " xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\""
            + " xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"";
    private static final String[] ITEMS = {"One", "Two", "Three", "Four"};

    private static String dataModel() {
        StringBuilder points = new StringBuilder();
        StringBuilder cxns = new StringBuilder();
        points.append("<dgm:pt modelId=\"doc\" type=\"doc\"><dgm:prSet/><dgm:spPr/>"
                + "<dgm:t><a:bodyPr/><a:lstStyle/><a:p><a:endParaRPr lang=\"en-US\"/></a:p></dgm:t></dgm:pt>");
        points.append("<dgm:pt modelId=\"p0\" type=\"pres\"><dgm:prSet presName=\"diagram\" presStyleCnt=\"0\">"
                + "<dgm:presLayoutVars><dgm:dir/></dgm:presLayoutVars></dgm:prSet><dgm:spPr/></dgm:pt>");
        cxns.append("<dgm:cxn modelId=\"c0\" type=\"presOf\" srcId=\"doc\" destId=\"p0\" srcOrd=\"0\" destOrd=\"0\"/>");
        for (int i = 0; i < ITEMS.length; i++) {
            points.append("<dgm:pt modelId=\"n").append(i).append("\"><dgm:prSet phldrT=\"[Text]\"/><dgm:spPr/>"
                    + "<dgm:t><a:bodyPr/><a:lstStyle/><a:p><a:r><a:rPr lang=\"en-US\"/><a:t>")
                    .append(ITEMS[i]).append("</a:t></a:r></a:p></dgm:t></dgm:pt>");
            points.append("<dgm:pt modelId=\"p").append(i + 1).append("\" type=\"pres\">"
                    + "<dgm:prSet presName=\"node\" presStyleLbl=\"node1\" presStyleIdx=\"").append(i)
                    .append("\" presStyleCnt=\"4\"/><dgm:spPr/></dgm:pt>");
            cxns.append("<dgm:cxn modelId=\"a").append(i).append("\" srcId=\"doc\" destId=\"n").append(i)
                    .append("\" srcOrd=\"").append(i).append("\" destOrd=\"0\"/>");
            cxns.append("<dgm:cxn modelId=\"b").append(i).append("\" type=\"presOf\" srcId=\"n").append(i)
                    .append("\" destId=\"p").append(i + 1).append("\" srcOrd=\"0\" destOrd=\"0\"/>");
            cxns.append("<dgm:cxn modelId=\"d").append(i).append("\" type=\"presParOf\" srcId=\"p0\" destId=\"p")
                    .append(i + 1).append("\" srcOrd=\"").append(i).append("\" destOrd=\"0\"/>");
        }
        return "<dgm:dataModel" + NS + "><dgm:ptLst>" + points + "</dgm:ptLst><dgm:cxnLst>" + cxns
                + "</dgm:cxnLst><dgm:bg/><dgm:whole/></dgm:dataModel>";
    }

    private static final String LAYOUT = "<dgm:layoutDef" + NS + " uniqueId=\"urn:test/list\">"
            + "<dgm:title val=\"\"/>"
            + "<dgm:layoutNode name=\"diagram\">"
            + "<dgm:varLst><dgm:dir/></dgm:varLst>"
            + "<dgm:choose name=\"Name0\">"
            + "<dgm:if name=\"Name1\" func=\"var\" arg=\"dir\" op=\"equ\" val=\"norm\"><dgm:alg type=\"lin\"/></dgm:if>"
            + "<dgm:else name=\"Name2\"><dgm:alg type=\"lin\"><dgm:param type=\"linDir\" val=\"fromR\"/></dgm:alg></dgm:else>"
            + "</dgm:choose>"
            + "<dgm:shape r:blip=\"\"><dgm:adjLst/></dgm:shape>"
            + "<dgm:presOf/>"
            + "<dgm:constrLst><dgm:constr type=\"w\" for=\"ch\" forName=\"node\" refType=\"w\"/>"
            + "<dgm:constr type=\"w\" for=\"ch\" forName=\"sibTrans\" refType=\"w\" refFor=\"ch\" refForName=\"node\" fact=\"0.1\"/>"
            + "</dgm:constrLst>"
            + "<dgm:forEach name=\"Name3\" axis=\"ch\" ptType=\"node\">"
            + "<dgm:layoutNode name=\"node\"><dgm:alg type=\"tx\"/>"
            + "<dgm:shape type=\"rect\" r:blip=\"\"><dgm:adjLst/></dgm:shape>"
            + "<dgm:presOf axis=\"desOrSelf\" ptType=\"node\"/></dgm:layoutNode>"
            + "<dgm:forEach name=\"Name4\" axis=\"followSib\" ptType=\"sibTrans\" cnt=\"1\">"
            + "<dgm:layoutNode name=\"sibTrans\"><dgm:alg type=\"sp\"/><dgm:shape r:blip=\"\"><dgm:adjLst/></dgm:shape>"
            + "</dgm:layoutNode></dgm:forEach>"
            + "</dgm:forEach>"
            + "</dgm:layoutNode></dgm:layoutDef>";

    private static final String QUICK_STYLE = "<dgm:styleDef" + NS + " uniqueId=\"urn:test/simple1\">"
            + "<dgm:styleLbl name=\"node1\"><dgm:style><a:lnRef idx=\"2\"><a:scrgbClr r=\"0\" g=\"0\" b=\"0\"/></a:lnRef>"
            + "<a:fillRef idx=\"1\"><a:scrgbClr r=\"0\" g=\"0\" b=\"0\"/></a:fillRef>"
            + "<a:effectRef idx=\"0\"><a:scrgbClr r=\"0\" g=\"0\" b=\"0\"/></a:effectRef>"
            + "<a:fontRef idx=\"minor\"><a:schemeClr val=\"lt1\"/></a:fontRef></dgm:style></dgm:styleLbl>"
            + "</dgm:styleDef>";

    private static final String COLORS = "<dgm:colorsDef" + NS + " uniqueId=\"urn:test/accent1_2\">"
            + "<dgm:styleLbl name=\"node1\"><dgm:fillClrLst meth=\"repeat\"><a:schemeClr val=\"accent1\"/></dgm:fillClrLst>"
            + "<dgm:linClrLst meth=\"repeat\"><a:schemeClr val=\"lt1\"/></dgm:linClrLst></dgm:styleLbl>"
            + "</dgm:colorsDef>";

    /** The shapes the data model gets from the layout, with the quick style and colours above, in a 4300000 x 1000000 frame. */
    private static GroupNode layOut(String layoutDef) throws Exception {
        StyleResolver resolver = new PartResolver(new ShapeCache(null));
        DataModelNode model = (DataModelNode) parse(new DataModelRootParser(resolver), dataModel());
        StyleMap layout = parse(new DiagramPartParser(resolver, 2), layoutDef);
        StyleMap quickStyle = parse(new DiagramPartParser(resolver, 3), QUICK_STYLE);
        StyleMap colors = parse(new DiagramPartParser(resolver, 4), COLORS);

        TransformNode frame = new TransformNode();
        StyleMap off = new StyleMap();
        off.putAttribute("x", "0");
        off.putAttribute("y", "0");
        frame.putChild("off", off);
        StyleMap ext = new StyleMap();
        ext.putAttribute("cx", "4300000");
        ext.putAttribute("cy", "1000000");
        frame.putChild("ext", ext);
        return new DiagramBuilder(model, layout).build(frame, quickStyle, colors);
    }

    @Test
    public void eachListItemGetsItsOwnShapeWithItsTextAndColour() throws Exception {
        GroupNode shapes = layOut(LAYOUT);

        List<String> texts = new ArrayList<>();
        for (StyleMap sp : (List<StyleMap>) shapes.childList) {
            StyleMap body = sp.getChild("txBody");
            String text = body == null ? "" : textOf(body);
            if (text.isEmpty()) {
                continue;
            }
            int item = texts.size();
            texts.add(text);
            StyleMap spPr = sp.getChild("spPr");
            TransformNode xfrm = (TransformNode) spPr.getChild("xfrm");
            // Four items and three gaps of 0.1 fill 4300000: 1000000 each, 1100000 apart.
            assertEquals(1100000.0 * item, Double.parseDouble(xfrm.getOffX()), 1.0);
            assertEquals(1000000.0, Double.parseDouble(xfrm.getExtX()), 1.0);
            assertEquals(1000000.0, Double.parseDouble(xfrm.getExtY()), 1.0);
            assertEquals("rect", spPr.getChild("prstGeom").getAttribute("prst"));
            StyleMap fill = spPr.getChild("solidFill");
            assertNotNull(fill);
            assertEquals("accent1", fill.getChild("schemeClr").getAttribute("val"));
            assertTrue(sp.getChild("style") != null);
        }
        assertEquals(List.of(ITEMS), texts);
    }

    @Test
    public void theFirstIfThatHoldsPicksTheAlgorithm() throws Exception {
        // Two if branches: the first holds for the normal direction and lays the items out from the left.
        GroupNode shapes = layOut(LAYOUT.replace("<dgm:else ",
                "<dgm:if name=\"Name5\" func=\"var\" arg=\"dir\" op=\"equ\" val=\"rev\"><dgm:alg type=\"lin\"><dgm:param type=\"linDir\" val=\"fromR\"/></dgm:alg></dgm:if><dgm:else "));

        for (StyleMap sp : (List<StyleMap>) shapes.childList) {
            StyleMap body = sp.getChild("txBody");
            if (body != null && textOf(body).equals("One")) {
                assertEquals(0.0, Double.parseDouble(((TransformNode) sp.getChild("spPr").getChild("xfrm")).getOffX()), 1.0);
                return;
            }
        }
        fail("no shape for One");
    }

    private static String textOf(StyleMap node) {
        StringBuilder text = new StringBuilder();
        if (node.value != null) {
            text.append(node.value);
        }
        if (node.childList != null) {
            for (StyleMap child : (List<StyleMap>) node.childList) {
                if (child != null) {
                    text.append(textOf(child));
                }
            }
        }
        return text.toString();
    }

    private static StyleMap parse(DocumentHandler document, String xml) throws Exception {
        XmlParser parser = new XmlParser(false, StandardCharsets.UTF_8);
        parser.addListener(document);
        parser.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        return document.getNode();
    }
}
