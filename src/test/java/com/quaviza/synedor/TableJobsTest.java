package com.quaviza.synedor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.io.File;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Everyday DOCX content through the host: a shaded paragraph in a border, highlighted, underlined and
 * struck runs, a hyperlink, a line with a right tab stop, a bordered 3x3 table with a shaded cell and
 * merged cells, and a VML and a DrawingML text box of the same size; and a text box anchored as Word
 * writes it, in mc:AlternateContent.
 */
@RunWith(RobolectricTestRunner.class)
public class TableJobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void finishSessions() {
        HostSession.finishAll();
    }

    private static String p(String pPr, String runs) {
        return "<w:p><w:pPr>" + pPr + "</w:pPr>" + runs + "</w:p>";
    }

    private static String r(String rPr, String text) {
        return "<w:r><w:rPr>" + rPr + "</w:rPr><w:t xml:space=\"preserve\">" + text + "</w:t></w:r>";
    }

    private static String tc(String tcPr, String text) {
        return "<w:tc><w:tcPr>" + tcPr + "</w:tcPr>" + p("", r("", text)) + "</w:tc>";
    }

    private static String borders(String space, String colour, String... sides) {
        StringBuilder xml = new StringBuilder();
        for (String side : sides) {
            xml.append("<w:").append(side).append(" w:val=\"single\" w:sz=\"12\" w:space=\"").append(space).append("\" w:color=\"").append(colour).append("\"/>");
        }
        return xml.toString();
    }

    /** The body; the runs and fills the tests look for have colours of their own, the link a size to keep it in a small view. */
    private static String body() {
        return p("<w:shd w:val=\"clear\" w:color=\"auto\" w:fill=\"FFFF00\"/><w:pBdr>" + borders("4", "FF0000", "top", "left", "bottom", "right") + "</w:pBdr>",
                        r("", "Shaded paragraph in a red border"))
                + p("", r("<w:highlight w:val=\"green\"/>", "highlighted") + r("", " and ") + r("<w:u w:val=\"single\"/>", "underlined")
                        + r("", " and ") + r("<w:strike/>", "struck through"))
                + p("", "<w:hyperlink r:id=\"rId5\">" + r("<w:b/><w:color w:val=\"0563C1\"/><w:sz w:val=\"48\"/><w:u w:val=\"single\"/>", "a hyperlink") + "</w:hyperlink>")
                + p("<w:tabs><w:tab w:val=\"right\" w:pos=\"9026\"/></w:tabs>", r("", "Left") + "<w:r><w:rPr><w:b/><w:color w:val=\"0000FF\"/><w:sz w:val=\"48\"/></w:rPr><w:tab/><w:t>Right</w:t></w:r>")
                + "<w:tbl><w:tblPr><w:tblW w:w=\"0\" w:type=\"auto\"/><w:tblBorders>" + borders("0", "000000", "top", "left", "bottom", "right", "insideH", "insideV")
                + "</w:tblBorders><w:tblLayout w:type=\"fixed\"/></w:tblPr>"
                + "<w:tblGrid><w:gridCol w:w=\"1500\"/><w:gridCol w:w=\"3000\"/><w:gridCol w:w=\"4500\"/></w:tblGrid>"
                + "<w:tr>" + tc("<w:shd w:val=\"clear\" w:color=\"auto\" w:fill=\"00B0F0\"/>", "A1") + tc("<w:vMerge w:val=\"restart\"/>", "B1 B2") + tc("", "C1") + "</w:tr>"
                + "<w:tr>" + tc("", "A2") + "<w:tc><w:tcPr><w:vMerge/></w:tcPr><w:p/></w:tc>" + tc("", "C2") + "</w:tr>"
                + "<w:tr>" + tc("<w:gridSpan w:val=\"2\"/>", "A3 B3") + tc("", "C3") + "</w:tr></w:tbl>"
                + p("", "<w:r><w:pict><v:shape id=\"tb1\" type=\"#_x0000_t202\" style=\"width:200pt;height:50pt\" fillcolor=\"#7030A0\" strokecolor=\"#000000\">"
                        + "<v:textbox><w:txbxContent>" + p("", r("", "VML box text")) + "</w:txbxContent></v:textbox></v:shape></w:pict></w:r>")
                + p("", "<w:r><w:drawing><wp:inline><wp:extent cx=\"2540000\" cy=\"635000\"/><wp:docPr id=\"1\" name=\"Text Box 1\"/>"
                        + "<a:graphic><a:graphicData uri=\"http://schemas.microsoft.com/office/word/2010/wordprocessingShape\"><wps:wsp><wps:cNvSpPr txBox=\"1\"/>"
                        + "<wps:spPr><a:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"2540000\" cy=\"635000\"/></a:xfrm><a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom>"
                        + "<a:solidFill><a:srgbClr val=\"92D050\"/></a:solidFill><a:ln w=\"12700\"><a:solidFill><a:srgbClr val=\"000000\"/></a:solidFill></a:ln></wps:spPr>"
                        + "<wps:txbx><w:txbxContent>" + p("", r("", "DrawingML box text")) + "</w:txbxContent></wps:txbx>"
                        + "<wps:bodyPr lIns=\"91440\" tIns=\"45720\" rIns=\"91440\" bIns=\"45720\" anchor=\"t\"/></wps:wsp></a:graphicData></a:graphic></wp:inline></w:drawing></w:r>");
    }

    /** The DOCX: the body on an A4 page with 1440-twip margins, the hyperlink's target in the part's relationships. */
    static File docx(File file) throws Exception {
        return HostSession.writeBody(file, " xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\""
                        + " xmlns:wp=\"http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing\""
                        + " xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\""
                        + " xmlns:wps=\"http://schemas.microsoft.com/office/word/2010/wordprocessingShape\""
                        + " xmlns:v=\"urn:schemas-microsoft-com:vml\"", body(),
                "<Relationship Id=\"rId5\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink\" Target=\"https://example.com/\" TargetMode=\"External\"/>");
    }

    private Bitmap page() throws Exception {
        HostSession host = HostSession.start(new File(folder.getRoot(), "work"));
        host.open(docx(folder.newFile("everyday.docx")));
        host.idle(1000);
        return host.screen();
    }

    /** The box around the pixels near the colour, or null when none is. */
    private static Rect find(Bitmap bitmap, int colour) {
        return HostSession.find(bitmap, c -> HostSession.near(c, colour));
    }

    @Test
    public void aHyperlinksRunsShow() throws Exception {
        assertNotNull("no hyperlink text", find(page(), 0xFF0563C1));
    }

    @Test
    public void aVmlTextBoxTakesTheSizeOfItsStyle() throws Exception {
        Bitmap page = page();
        // Both boxes are 200 x 50 pt.
        Rect vml = find(page, 0xFF7030A0);
        Rect drawingMl = find(page, 0xFF92D050);
        assertNotNull("no VML text box", vml);
        assertTrue("VML box " + vml + ", DrawingML box " + drawingMl,
                Math.abs(vml.width() - drawingMl.width()) < 4 && Math.abs(vml.height() - drawingMl.height()) < 4);
    }

    @Test
    public void anAnchoredTextBoxInAlternateContentStandsAtItsOffset() throws Exception {
        // As Word writes it: a 150 x 50 pt text box 250 pt right of the column's left and 10 pt below
        // the paragraph's top, with a VML fallback that must not show.
        String box = "<wps:wsp><wps:cNvSpPr txBox=\"1\"/><wps:spPr><a:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"1905000\" cy=\"635000\"/></a:xfrm>"
                + "<a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom><a:solidFill><a:srgbClr val=\"92D050\"/></a:solidFill></wps:spPr>"
                + "<wps:txbx><w:txbxContent>" + p("", r("", "Anchored")) + "</w:txbxContent></wps:txbx><wps:bodyPr/></wps:wsp>";
        String anchor = "<w:drawing><wp:anchor distT=\"0\" distB=\"0\" distL=\"114300\" distR=\"114300\" simplePos=\"0\" relativeHeight=\"2\" behindDoc=\"0\""
                + " locked=\"0\" layoutInCell=\"1\" allowOverlap=\"1\"><wp:simplePos x=\"0\" y=\"0\"/>"
                + "<wp:positionH relativeFrom=\"column\"><wp:posOffset>3175000</wp:posOffset></wp:positionH>"
                + "<wp:positionV relativeFrom=\"paragraph\"><wp:posOffset>127000</wp:posOffset></wp:positionV><wp:extent cx=\"1905000\" cy=\"635000\"/>"
                + "<wp:wrapSquare wrapText=\"bothSides\"/><wp:docPr id=\"3\" name=\"Text Box 3\"/><a:graphic>"
                + "<a:graphicData uri=\"http://schemas.microsoft.com/office/word/2010/wordprocessingShape\">" + box + "</a:graphicData></a:graphic></wp:anchor></w:drawing>";
        String fallback = "<w:pict><v:shape id=\"tb3\" type=\"#_x0000_t202\" style=\"position:absolute;width:150pt;height:50pt\" fillcolor=\"#FF0000\">"
                + "<v:textbox><w:txbxContent>" + p("", r("", "Fallback")) + "</w:txbxContent></v:textbox></v:shape></w:pict>";
        File file = folder.newFile("anchored.docx");
        HostSession.writeBody(file, " xmlns:mc=\"http://schemas.openxmlformats.org/markup-compatibility/2006\""
                        + " xmlns:wp=\"http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing\" xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\""
                        + " xmlns:wps=\"http://schemas.microsoft.com/office/word/2010/wordprocessingShape\" xmlns:v=\"urn:schemas-microsoft-com:vml\"",
                p("", "<w:r><mc:AlternateContent><mc:Choice Requires=\"wps\">" + anchor + "</mc:Choice><mc:Fallback>" + fallback
                        + "</mc:Fallback></mc:AlternateContent></w:r>" + r("<w:b/><w:color w:val=\"0000FF\"/><w:sz w:val=\"48\"/>", "Text")), "");
        HostSession host = HostSession.start(new File(folder.getRoot(), "work"));
        host.open(file);
        host.idle(1000);
        Bitmap page = host.screen();
        Rect anchored = find(page, 0xFF92D050);
        Rect text = find(page, 0xFF0000FF);
        assertNotNull("no text box", anchored);
        assertNull("the fallback shows", find(page, 0xFFFF0000));
        float offset = (anchored.left - text.left) * 150f / anchored.width();
        assertTrue("offset " + offset + " pt", Math.abs(offset - 250) < 10);
    }

    @Test
    public void aTableCentredOnThePageStandsAtItsMiddle() throws Exception {
        // A yellow one-cell table floating in the page's vertical middle, after a short paragraph.
        String table = "<w:tbl><w:tblPr><w:tblpPr w:vertAnchor=\"page\" w:horzAnchor=\"page\" w:tblpX=\"1440\" w:tblpYSpec=\"center\"/>"
                + "<w:tblW w:w=\"3000\" w:type=\"dxa\"/></w:tblPr><w:tblGrid><w:gridCol w:w=\"3000\"/></w:tblGrid><w:tr><w:tc><w:tcPr><w:tcW w:w=\"3000\" w:type=\"dxa\"/>"
                + "<w:shd w:val=\"clear\" w:color=\"auto\" w:fill=\"FFFF00\"/></w:tcPr>" + p("", r("", "Middle")) + "</w:tc></w:tr></w:tbl>";
        HostSession host = HostSession.start(new File(folder.getRoot(), "work"));
        host.open(HostSession.writeBody(folder.newFile("centred.docx"), "", p("", r("", "Top")) + table + p("", ""), ""));
        host.idle(1000);
        android.os.Bundle request = new android.os.Bundle();
        request.putInt("pagecount", 1);
        request.putInt("width", 500);
        request.putInt("height", 707);
        host.doAction(331, request);
        Bitmap page = (Bitmap) host.await(302, 10000).b;
        Rect cell = find(page, 0xFFFFFF00);
        assertNotNull("no table", cell);
        assertTrue("cell " + cell + " of 707", Math.abs(cell.centerY() - 707 / 2) < 15);
    }
}
