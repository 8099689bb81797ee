package com.quaviza.synedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SmartArt job the host drives through SyneDor: diagrams laid out from their data and layout parts. */
@RunWith(RobolectricTestRunner.class)
public class DiagramJobsTest {

    private static final String DGM = "http://schemas.openxmlformats.org/drawingml/2006/diagram";
    private static final String A = "http://schemas.openxmlformats.org/drawingml/2006/main";
    private static final String R = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void finishSessions() {
        HostSession.finishAll();
    }

    /** A data point with its text. */
    private static String node(String id, String text) {
        return "<dgm:pt modelId=\"" + id + "\"><dgm:prSet phldrT=\"[Text]\"/><dgm:spPr/><dgm:t><a:bodyPr anchor=\"ctr\"/><a:lstStyle/>"
                + "<a:p><a:pPr algn=\"ctr\"><a:lnSpc><a:spcPct val=\"90000\"/></a:lnSpc></a:pPr><a:r><a:rPr lang=\"en-US\"/><a:t>" + text + "</a:t></a:r></a:p></dgm:t></dgm:pt>";
    }

    /** A presentation point named presName for the point id. */
    private static String pres(String id, String of, String presName, String label, int idx, int cnt) {
        return "<dgm:pt modelId=\"" + id + "\" type=\"pres\"><dgm:prSet presAssocID=\"" + of + "\" presName=\"" + presName + "\""
                + (label != null ? " presStyleLbl=\"" + label + "\" presStyleIdx=\"" + idx + "\"" : "")
                + " presStyleCnt=\"" + cnt + "\"><dgm:presLayoutVars/></dgm:prSet><dgm:spPr/></dgm:pt>";
    }

    private static String cxn(String id, String type, String src, String dest, int srcOrd) {
        return "<dgm:cxn modelId=\"" + id + "\"" + (type != null ? " type=\"" + type + "\"" : "") + " srcId=\"" + src
                + "\" destId=\"" + dest + "\" srcOrd=\"" + srcOrd + "\" destOrd=\"0\"/>";
    }

    private static String dataModel(String layout, String points, String connections) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><dgm:dataModel xmlns:dgm=\"" + DGM + "\" xmlns:a=\"" + A + "\"><dgm:ptLst>"
                + "<dgm:pt modelId=\"doc\" type=\"doc\"><dgm:prSet loTypeId=\"urn:microsoft.com/office/officeart/2005/8/layout/" + layout
                + "\" qsTypeId=\"urn:microsoft.com/office/officeart/2005/8/quickstyle/simple1\" csTypeId=\"urn:microsoft.com/office/officeart/2005/8/colors/accent1_2\"/>"
                + "<dgm:spPr/><dgm:t><a:bodyPr/><a:lstStyle/><a:p><a:endParaRPr lang=\"en-US\"/></a:p></dgm:t></dgm:pt>"
                + points + "</dgm:ptLst><dgm:cxnLst>" + connections + "</dgm:cxnLst><dgm:bg/><dgm:whole/></dgm:dataModel>";
    }

    /** A basic list of four items: the data points, their presentation points and connections. */
    private static String listData(String... items) {
        StringBuilder points = new StringBuilder(pres("pDiagram", "doc", "diagram", null, 0, 0));
        StringBuilder connections = new StringBuilder(cxn("cDiagram", "presOf", "doc", "pDiagram", 0));
        for (int i = 0; i < items.length; i++) {
            points.append(node("n" + i, items[i]))
                    .append(pres("pn" + i, "n" + i, "node", "node1", i, items.length));
            connections.append(cxn("c" + i, null, "doc", "n" + i, i))
                    .append(cxn("co" + i, "presOf", "n" + i, "pn" + i, 0))
                    .append(cxn("cp" + i, "presParOf", "pDiagram", "pn" + i, 2 * i));
            if (i + 1 < items.length) {
                points.append(pres("ps" + i, "s" + i, "sibTrans", null, 0, 0));
                connections.append(cxn("cs" + i, "presParOf", "pDiagram", "ps" + i, 2 * i + 1));
            }
        }
        return dataModel("default", points.toString(), connections.toString());
    }

    /** A root with two children: each point has a branch (hierRoot) and its text; the root's children lie in hierChild2. */
    private static String hierarchyData(String root, String... children) {
        StringBuilder points = new StringBuilder(node("r", root))
                .append(pres("pTop", "doc", "hierChild1", null, 0, 0))
                .append(pres("pRoot", "r", "hierRoot1", null, 0, 0))
                .append(pres("pRootText", "r", "text1", "node0", 0, 1))
                .append(pres("pChildren", "r", "hierChild2", null, 0, 0));
        StringBuilder connections = new StringBuilder(cxn("cr", null, "doc", "r", 0))
                .append(cxn("cpr", "presParOf", "pTop", "pRoot", 0))
                .append(cxn("cpt", "presParOf", "pRoot", "pRootText", 0))
                .append(cxn("cpc", "presParOf", "pRoot", "pChildren", 1))
                .append(cxn("cor", "presOf", "r", "pRootText", 0));
        for (int i = 0; i < children.length; i++) {
            points.append(node("k" + i, children[i]))
                    .append(pres("pk" + i, "k" + i, "hierRoot2", null, 0, 0))
                    .append(pres("pkt" + i, "k" + i, "text2", "node1", i, children.length));
            connections.append(cxn("ck" + i, null, "r", "k" + i, i))
                    .append(cxn("cpk" + i, "presParOf", "pChildren", "pk" + i, i))
                    .append(cxn("cpkt" + i, "presParOf", "pk" + i, "pkt" + i, 0))
                    .append(cxn("cok" + i, "presOf", "k" + i, "pkt" + i, 0));
        }
        return dataModel("hierarchy1", points.toString(), connections.toString());
    }

    private static String layoutDef(String id, String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><dgm:layoutDef xmlns:dgm=\"" + DGM + "\" xmlns:a=\"" + A + "\" xmlns:r=\"" + R
                + "\" uniqueId=\"urn:microsoft.com/office/officeart/2005/8/layout/" + id + "\"><dgm:title val=\"\"/><dgm:desc val=\"\"/>"
                + body + "</dgm:layoutDef>";
    }

    /** Basic list: the items snake through rows of rectangles, a tenth of a width apart. */
    private static final String LIST_LAYOUT = layoutDef("default", "<dgm:catLst><dgm:cat type=\"list\" pri=\"400\"/></dgm:catLst>"
            + "<dgm:layoutNode name=\"diagram\"><dgm:varLst><dgm:dir/><dgm:resizeHandles val=\"exact\"/></dgm:varLst>"
            + "<dgm:choose name=\"Name0\"><dgm:if name=\"Name1\" func=\"var\" arg=\"dir\" op=\"equ\" val=\"norm\">"
            + "<dgm:alg type=\"snake\"><dgm:param type=\"grDir\" val=\"tL\"/><dgm:param type=\"flowDir\" val=\"row\"/>"
            + "<dgm:param type=\"contDir\" val=\"sameDir\"/><dgm:param type=\"off\" val=\"ctr\"/></dgm:alg></dgm:if>"
            + "<dgm:else name=\"Name2\"><dgm:alg type=\"snake\"><dgm:param type=\"grDir\" val=\"tR\"/><dgm:param type=\"flowDir\" val=\"row\"/>"
            + "<dgm:param type=\"contDir\" val=\"sameDir\"/><dgm:param type=\"off\" val=\"ctr\"/></dgm:alg></dgm:else></dgm:choose>"
            + "<dgm:shape r:blip=\"\"><dgm:adjLst/></dgm:shape><dgm:presOf/>"
            + "<dgm:constrLst><dgm:constr type=\"w\" for=\"ch\" forName=\"node\" refType=\"w\"/>"
            + "<dgm:constr type=\"h\" for=\"ch\" forName=\"node\" refType=\"w\" refFor=\"ch\" refForName=\"node\" fact=\"0.6\"/>"
            + "<dgm:constr type=\"w\" for=\"ch\" forName=\"sibTrans\" refType=\"w\" refFor=\"ch\" refForName=\"node\" fact=\"0.1\"/>"
            + "<dgm:constr type=\"sp\" refType=\"w\" refFor=\"ch\" refForName=\"sibTrans\"/>"
            + "<dgm:constr type=\"primFontSz\" for=\"ch\" forName=\"node\" op=\"equ\" val=\"65\"/></dgm:constrLst><dgm:ruleLst/>"
            + "<dgm:forEach name=\"Name3\" axis=\"ch\" ptType=\"node\">"
            + "<dgm:layoutNode name=\"node\"><dgm:varLst><dgm:bulletEnabled val=\"1\"/></dgm:varLst><dgm:alg type=\"tx\"/>"
            + "<dgm:shape type=\"rect\" r:blip=\"\"><dgm:adjLst/></dgm:shape><dgm:presOf axis=\"desOrSelf\" ptType=\"node\"/>"
            + "<dgm:constrLst><dgm:constr type=\"tMarg\" refType=\"primFontSz\" fact=\"0.3\"/></dgm:constrLst>"
            + "<dgm:ruleLst><dgm:rule type=\"primFontSz\" val=\"5\" fact=\"NaN\" max=\"NaN\"/></dgm:ruleLst></dgm:layoutNode>"
            + "<dgm:forEach name=\"Name4\" axis=\"followSib\" ptType=\"sibTrans\" cnt=\"1\">"
            + "<dgm:layoutNode name=\"sibTrans\"><dgm:alg type=\"sp\"/><dgm:shape r:blip=\"\"><dgm:adjLst/></dgm:shape><dgm:presOf/>"
            + "<dgm:constrLst/><dgm:ruleLst/></dgm:layoutNode></dgm:forEach></dgm:forEach></dgm:layoutNode>");

    /** Hierarchy: each branch (hierRoot) puts its text above its children (hierChild), which line up from the left. */
    private static final String HIERARCHY_LAYOUT = layoutDef("hierarchy1", "<dgm:catLst><dgm:cat type=\"hierarchy\" pri=\"2000\"/></dgm:catLst>"
            + "<dgm:layoutNode name=\"hierChild1\"><dgm:varLst><dgm:dir/></dgm:varLst>"
            + "<dgm:alg type=\"hierChild\"><dgm:param type=\"linDir\" val=\"fromL\"/></dgm:alg>"
            + "<dgm:shape r:blip=\"\"><dgm:adjLst/></dgm:shape><dgm:presOf/><dgm:constrLst/><dgm:ruleLst/>"
            + "<dgm:forEach name=\"Name0\" axis=\"ch\" ptType=\"node\">"
            + "<dgm:layoutNode name=\"hierRoot1\"><dgm:alg type=\"hierRoot\"><dgm:param type=\"hierAlign\" val=\"tCtrCh\"/></dgm:alg>"
            + "<dgm:shape r:blip=\"\"><dgm:adjLst/></dgm:shape><dgm:presOf/><dgm:constrLst/><dgm:ruleLst/>"
            + "<dgm:layoutNode name=\"text1\" styleLbl=\"node0\"><dgm:alg type=\"tx\"/><dgm:shape type=\"roundRect\" r:blip=\"\"><dgm:adjLst/></dgm:shape>"
            + "<dgm:presOf axis=\"desOrSelf\" ptType=\"node\"/><dgm:constrLst/><dgm:ruleLst/></dgm:layoutNode>"
            + "<dgm:layoutNode name=\"hierChild2\"><dgm:alg type=\"hierChild\"><dgm:param type=\"linDir\" val=\"fromL\"/></dgm:alg>"
            + "<dgm:shape r:blip=\"\"><dgm:adjLst/></dgm:shape><dgm:presOf/><dgm:constrLst/><dgm:ruleLst/>"
            + "<dgm:forEach name=\"Name1\" axis=\"ch\" ptType=\"node\">"
            + "<dgm:layoutNode name=\"hierRoot2\"><dgm:alg type=\"hierRoot\"><dgm:param type=\"hierAlign\" val=\"tCtrCh\"/></dgm:alg>"
            + "<dgm:shape r:blip=\"\"><dgm:adjLst/></dgm:shape><dgm:presOf/><dgm:constrLst/><dgm:ruleLst/>"
            + "<dgm:layoutNode name=\"text2\" styleLbl=\"node1\"><dgm:alg type=\"tx\"/><dgm:shape type=\"roundRect\" r:blip=\"\"><dgm:adjLst/></dgm:shape>"
            + "<dgm:presOf axis=\"desOrSelf\" ptType=\"node\"/><dgm:constrLst/><dgm:ruleLst/></dgm:layoutNode>"
            + "</dgm:layoutNode></dgm:forEach></dgm:layoutNode></dgm:layoutNode></dgm:forEach></dgm:layoutNode>");

    /** Simple style: a thin line (lnRef 2), the first fill (fillRef 1) and light text for node labels. */
    private static final String QUICK_STYLE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><dgm:styleDef xmlns:dgm=\"" + DGM + "\" xmlns:a=\"" + A
            + "\" uniqueId=\"urn:microsoft.com/office/officeart/2005/8/quickstyle/simple1\"><dgm:title val=\"\"/><dgm:desc val=\"\"/>"
            + "<dgm:catLst><dgm:cat type=\"simple\" pri=\"10100\"/></dgm:catLst>"
            + "<dgm:scene3d><a:camera prst=\"orthographicFront\"/><a:lightRig rig=\"threePt\" dir=\"t\"/></dgm:scene3d><dgm:styleLbl name=\"node0\">"
            + "<dgm:scene3d><a:camera prst=\"orthographicFront\"/><a:lightRig rig=\"threePt\" dir=\"t\"/></dgm:scene3d><dgm:sp3d/><dgm:txPr/>"
            + "<dgm:style><a:lnRef idx=\"2\"><a:scrgbClr r=\"0\" g=\"0\" b=\"0\"/></a:lnRef><a:fillRef idx=\"1\"><a:scrgbClr r=\"0\" g=\"0\" b=\"0\"/></a:fillRef>"
            + "<a:effectRef idx=\"0\"><a:scrgbClr r=\"0\" g=\"0\" b=\"0\"/></a:effectRef><a:fontRef idx=\"minor\"><a:schemeClr val=\"lt1\"/></a:fontRef></dgm:style></dgm:styleLbl>"
            + "<dgm:styleLbl name=\"node1\">"
            + "<dgm:scene3d><a:camera prst=\"orthographicFront\"/><a:lightRig rig=\"threePt\" dir=\"t\"/></dgm:scene3d><dgm:sp3d/><dgm:txPr/>"
            + "<dgm:style><a:lnRef idx=\"2\"><a:scrgbClr r=\"0\" g=\"0\" b=\"0\"/></a:lnRef><a:fillRef idx=\"1\"><a:scrgbClr r=\"0\" g=\"0\" b=\"0\"/></a:fillRef>"
            + "<a:effectRef idx=\"0\"><a:scrgbClr r=\"0\" g=\"0\" b=\"0\"/></a:effectRef><a:fontRef idx=\"minor\"><a:schemeClr val=\"lt1\"/></a:fontRef></dgm:style></dgm:styleLbl>"
            + "</dgm:styleDef>";

    /** Colours: node labels filled with accent 1 and lined and lettered in light 1. */
    private static final String COLORS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><dgm:colorsDef xmlns:dgm=\"" + DGM + "\" xmlns:a=\"" + A
            + "\" uniqueId=\"urn:microsoft.com/office/officeart/2005/8/colors/accent1_2\"><dgm:title val=\"\"/><dgm:desc val=\"\"/>"
            + "<dgm:catLst><dgm:cat type=\"accent1\" pri=\"11200\"/></dgm:catLst>"
            + colourLabel("node0") + colourLabel("node1") + "</dgm:colorsDef>";

    private static String colourLabel(String name) {
        return "<dgm:styleLbl name=\"" + name + "\"><dgm:fillClrLst meth=\"repeat\"><a:schemeClr val=\"accent1\"/></dgm:fillClrLst>"
                + "<dgm:linClrLst meth=\"repeat\"><a:schemeClr val=\"lt1\"/></dgm:linClrLst><dgm:effectClrLst/><dgm:txLinClrLst/>"
                + "<dgm:txFillClrLst meth=\"repeat\"><a:schemeClr val=\"lt1\"/></dgm:txFillClrLst><dgm:txEffectClrLst/></dgm:styleLbl>";
    }

    /** An inline diagram frame of 5486400 by 3200400 EMU (576 by 336 pixels), the size Word gives a new diagram, whose parts have the ids rId{n}1..4. */
    private static String frame(int n) {
        return "<w:p><w:r><w:drawing><wp:inline distT=\"0\" distB=\"0\" distL=\"0\" distR=\"0\"><wp:extent cx=\"5486400\" cy=\"3200400\"/>"
                + "<wp:effectExtent l=\"0\" t=\"0\" r=\"0\" b=\"0\"/><wp:docPr id=\"" + n + "\" name=\"Diagram " + n + "\"/><wp:cNvGraphicFramePr/>"
                + "<a:graphic xmlns:a=\"" + A + "\"><a:graphicData uri=\"" + DGM + "\"><dgm:relIds xmlns:dgm=\"" + DGM + "\" xmlns:r=\"" + R
                + "\" r:dm=\"rId" + n + "1\" r:lo=\"rId" + n + "2\" r:qs=\"rId" + n + "3\" r:cs=\"rId" + n + "4\"/></a:graphicData></a:graphic>"
                + "</wp:inline></w:drawing></w:r></w:p>";
    }

    private static String rels(int n) {
        String[] types = {"diagramData", "diagramLayout", "diagramQuickStyle", "diagramColors"};
        String[] parts = {"data", "layout", "quickStyle", "colors"};
        StringBuilder rels = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            rels.append("<Relationship Id=\"rId").append(n).append(i + 1).append("\" Type=\"").append(R).append('/').append(types[i])
                    .append("\" Target=\"diagrams/").append(parts[i]).append(n).append(".xml\"/>");
        }
        return rels.toString();
    }

    private static String overrides(int n) {
        String[] parts = {"data", "layout", "quickStyle", "colors"};
        String[] types = {"diagramData", "diagramLayout", "diagramStyle", "diagramColors"};
        StringBuilder overrides = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            overrides.append("<Override PartName=\"/word/diagrams/").append(parts[i]).append(n)
                    .append(".xml\" ContentType=\"application/vnd.openxmlformats-officedocument.drawingml.").append(types[i]).append("+xml\"/>");
        }
        return overrides.toString();
    }

    /** The theme: accent 1 blue, light 1 white; the first fill and line styles take the colour they are given. */
    private static final String THEME = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><a:theme xmlns:a=\"" + A + "\" name=\"Office\"><a:themeElements>"
            + "<a:clrScheme name=\"Office\"><a:dk1><a:srgbClr val=\"000000\"/></a:dk1><a:lt1><a:srgbClr val=\"FFFFFF\"/></a:lt1>"
            + "<a:dk2><a:srgbClr val=\"44546A\"/></a:dk2><a:lt2><a:srgbClr val=\"E7E6E6\"/></a:lt2><a:accent1><a:srgbClr val=\"4472C4\"/></a:accent1>"
            + "<a:accent2><a:srgbClr val=\"ED7D31\"/></a:accent2><a:accent3><a:srgbClr val=\"A5A5A5\"/></a:accent3><a:accent4><a:srgbClr val=\"FFC000\"/></a:accent4>"
            + "<a:accent5><a:srgbClr val=\"5B9BD5\"/></a:accent5><a:accent6><a:srgbClr val=\"70AD47\"/></a:accent6>"
            + "<a:hlink><a:srgbClr val=\"0563C1\"/></a:hlink><a:folHlink><a:srgbClr val=\"954F72\"/></a:folHlink></a:clrScheme>"
            + "<a:fontScheme name=\"Office\"><a:majorFont><a:latin typeface=\"Calibri Light\"/><a:ea typeface=\"\"/><a:cs typeface=\"\"/></a:majorFont>"
            + "<a:minorFont><a:latin typeface=\"Calibri\"/><a:ea typeface=\"\"/><a:cs typeface=\"\"/></a:minorFont></a:fontScheme>"
            + "<a:fmtScheme name=\"Office\"><a:fillStyleLst><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill>"
            + "<a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill></a:fillStyleLst>"
            + "<a:lnStyleLst><a:ln w=\"6350\"><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill></a:ln>"
            + "<a:ln w=\"12700\"><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill></a:ln>"
            + "<a:ln w=\"19050\"><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill></a:ln></a:lnStyleLst>"
            + "<a:effectStyleLst><a:effectStyle><a:effectLst/></a:effectStyle><a:effectStyle><a:effectLst/></a:effectStyle><a:effectStyle><a:effectLst/></a:effectStyle></a:effectStyleLst>"
            + "<a:bgFillStyleLst><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill>"
            + "<a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill></a:bgFillStyleLst></a:fmtScheme></a:themeElements></a:theme>";

    /** A DOCX with a basic list of four items and, below it, a hierarchy of a root with two children. */
    static File diagrams(File file) throws Exception {
        return diagrams(file, listData("Alpha", "Beta", "Gamma", "Delta"), hierarchyData("Root", "Left", "Right"));
    }

    static File diagrams(File file, String data1, String data2) throws Exception {
        HostSession.writeZip(file,
                "[Content_Types].xml",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                        + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                        + "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
                        + "<Override PartName=\"/word/document.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml\"/>"
                        + "<Override PartName=\"/word/theme/theme1.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.theme+xml\"/>"
                        + overrides(1) + overrides(2) + "</Types>",
                "_rels/.rels",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                        + "<Relationship Id=\"rId1\" Type=\"" + R + "/officeDocument\" Target=\"word/document.xml\"/></Relationships>",
                "word/_rels/document.xml.rels",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                        + "<Relationship Id=\"rId9\" Type=\"" + R + "/theme\" Target=\"theme/theme1.xml\"/>"
                        + rels(1) + rels(2) + "</Relationships>",
                "word/theme/theme1.xml", THEME,
                "word/document.xml",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\""
                        + " xmlns:wp=\"http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing\" xmlns:r=\"" + R + "\"><w:body>"
                        + frame(1) + frame(2)
                        + "<w:sectPr><w:pgSz w:w=\"11906\" w:h=\"16838\"/><w:pgMar w:top=\"1440\" w:right=\"1440\" w:bottom=\"1440\" w:left=\"1440\"/></w:sectPr>"
                        + "</w:body></w:document>",
                "word/diagrams/data1.xml", data1,
                "word/diagrams/layout1.xml", LIST_LAYOUT,
                "word/diagrams/quickStyle1.xml", QUICK_STYLE,
                "word/diagrams/colors1.xml", COLORS,
                "word/diagrams/data2.xml", data2,
                "word/diagrams/layout2.xml", HIERARCHY_LAYOUT,
                "word/diagrams/quickStyle2.xml", QUICK_STYLE,
                "word/diagrams/colors2.xml", COLORS);
        return file;
    }

    /** The accent 1 fill of the shapes, their outline and the text on them: anything but the white page. */
    private static boolean filled(int pixel) {
        return Color.alpha(pixel) == 255 && Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 600;
    }

    /**
     * The bounds (left, top, right, bottom) of each area of touching fill pixels that fills at
     * least half its bounds, sampled every other pixel, top to bottom.
     */
    private static List<int[]> shapes(Bitmap screen) {
        int w = screen.getWidth() / 2;
        int h = screen.getHeight() / 2;
        boolean[] seen = new boolean[w * h];
        List<int[]> shapes = new ArrayList<int[]>();
        for (int start = 0; start < w * h; start++) {
            if (seen[start] || !filled(screen.getPixel(start % w * 2, start / w * 2))) {
                continue;
            }
            int[] bounds = {w * 2, h * 2, 0, 0};
            int size = 0;
            ArrayDeque<Integer> todo = new ArrayDeque<Integer>();
            todo.add(start);
            seen[start] = true;
            while (!todo.isEmpty()) {
                int at = todo.poll();
                size++;
                int x = at % w;
                int y = at / w;
                bounds[0] = Math.min(bounds[0], x * 2);
                bounds[1] = Math.min(bounds[1], y * 2);
                bounds[2] = Math.max(bounds[2], x * 2);
                bounds[3] = Math.max(bounds[3], y * 2);
                int[] next = {x > 0 ? at - 1 : -1, x + 1 < w ? at + 1 : -1, y > 0 ? at - w : -1, y + 1 < h ? at + w : -1};
                for (int n : next) {
                    if (n >= 0 && !seen[n] && filled(screen.getPixel(n % w * 2, n / w * 2))) {
                        seen[n] = true;
                        todo.add(n);
                    }
                }
            }
            // A shape fills most of its bounds; the page's corner marks and edges are thin lines.
            if (bounds[2] - bounds[0] > 60 && bounds[3] - bounds[1] > 30 && size * 8 > (bounds[2] - bounds[0]) * (bounds[3] - bounds[1])) {
                shapes.add(bounds);
            }
        }
        return shapes;
    }

    /** The bounds of the shape's text, or null when it holds none: light pixels (the colours part letters node labels in light 1) inside its fill, row by row. */
    private static int[] textBounds(Bitmap screen, int[] bounds) {
        int text = 0;
        int[] box = {bounds[2], bounds[3], bounds[0], bounds[1]};
        // The light outline is left out: the rows and columns next to the edges are not looked at.
        for (int y = bounds[1] + 5; y <= bounds[3] - 5; y++) {
            int first = -1;
            int last = -1;
            for (int x = bounds[0] + 5; x <= bounds[2] - 5; x++) {
                if (filled(screen.getPixel(x, y))) {
                    first = first < 0 ? x : first;
                    last = x;
                }
            }
            for (int x = first + 1; first >= 0 && x < last; x++) {
                int pixel = screen.getPixel(x, y);
                if (Color.red(pixel) > 140) {
                    text++;
                    box = new int[] {Math.min(box[0], x), Math.min(box[1], y), Math.max(box[2], x), Math.max(box[3], y)};
                }
            }
        }
        return text > 20 ? box : null;
    }

    /** The document opened through the host, its page drawn once it has finished, at the host frame's full size. */
    private Bitmap show(File docx) throws Exception {
        HostSession host = HostSession.start(new File(folder.getRoot(), "work"));
        host.open(docx);
        host.await(303, 30000);
        host.root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        host.root.layout(0, 0, 1080, 1920);
        host.idle(1000);
        return host.screen();
    }

    @Test
    public void showsAListAndAHierarchyWithEachItemInItsOwnShape() throws Exception {
        Bitmap screen = show(diagrams(folder.newFile("diagrams.docx")));
        List<int[]> shapes = shapes(screen);
        // The list snakes its four items into two rows of two; the hierarchy puts its root above its two children.
        assertEquals(7, shapes.size());
        int[][] rows = {{0, 1}, {2, 3}, {4}, {5, 6}};
        for (int[] row : rows) {
            for (int i = 1; i < row.length; i++) {
                assertTrue(Math.abs(shapes.get(row[i])[1] - shapes.get(row[0])[1]) < 4);
                assertTrue(shapes.get(row[i])[0] > shapes.get(row[i - 1])[2]);
            }
        }
        assertTrue("the root spans its children", shapes.get(4)[0] <= shapes.get(5)[0] && shapes.get(4)[2] >= shapes.get(6)[2]);
        for (int[] shape : shapes) {
            int[] text = textBounds(screen, shape);
            assertTrue("no text in the shape at " + Arrays.toString(shape), text != null);
            // The list's rectangles: bodyPr anchor="ctr" and algn="ctr" put the text in the middle, within a tenth of the size.
            assertTrue("text " + Arrays.toString(text) + " off the middle of " + Arrays.toString(shape), shapes.indexOf(shape) > 3
                    || Math.abs(text[0] + text[2] - shape[0] - shape[2]) < (shape[2] - shape[0]) / 5
                    && Math.abs(text[1] + text[3] - shape[1] - shape[3]) < (shape[3] - shape[1]) / 5);
        }
    }

    @Test
    public void spacesAShapeParagraphByThePointsGivenBeforeIt() throws Exception {
        // Each item holds two paragraphs, Alpha and Beta; in the second item Beta has 24pt (32 pixels) before it.
        String beta = "</a:t></a:r></a:p><a:p><a:pPr algn=\"ctr\">%s</a:pPr><a:r><a:rPr lang=\"en-US\"/><a:t>Beta";
        File docx = diagrams(folder.newFile("spacing.docx"), listData("Alpha" + String.format(beta, ""),
                "Alpha" + String.format(beta, "<a:spcBef><a:spcPts val=\"2400\"/></a:spcBef>")), hierarchyData("Root", "Left", "Right"));
        Bitmap screen = show(docx);
        List<int[]> shapes = shapes(screen);
        int[] plain = textBounds(screen, shapes.get(0));
        int[] spaced = textBounds(screen, shapes.get(1));
        // Two items and the space between them (a tenth of an item) fill the 576 pixels of the frame.
        float gap = 32 * (shapes.get(0)[2] - shapes.get(0)[0]) / (576 / 2.1f);
        int taller = (spaced[3] - spaced[1]) - (plain[3] - plain[1]);
        assertTrue("the spaced text is " + taller + " pixels taller, not " + gap, Math.abs(taller - gap) < gap / 4);
    }
}
