package com.quaviza.synedor.docx2html.builder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quaviza.cache.ShapeCache;
import com.quaviza.chart.series.ChartHolder;
import com.quaviza.chart3.ElementHandler;
import com.quaviza.common.ErrorCode;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.docx2html.model.NumberingModel;
import com.quaviza.synedor.docx2html.model.numbering.NumberingProperties;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.synedor.export.ExportWriter;
import com.quaviza.xml.serializer.TextStyle;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DocxHtmlBuilderTest {
    private static final String W = "xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\""
            + " xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\""
            + " xmlns:wp=\"http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing\""
            + " xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\""
            + " xmlns:pic=\"http://schemas.openxmlformats.org/drawingml/2006/picture\"";
    private static final String REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";
    private static final byte[] PICTURE = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Resolver resolver;
    private DocxHtmlBuilder builder;
    private File images;

    @Before
    public void setUp() throws Exception {
        DocumentController controller = new DocumentController();
        controller.setCachePath(this.folder.newFolder("cache").getPath());
        this.images = this.folder.newFolder("images");
        this.resolver = new Resolver(controller);
        this.builder = new DocxHtmlBuilder(controller, this.resolver);
        this.builder.handleHeader(this.images.getPath());
    }

    @Test
    public void numberedParagraphKeepsItsListLevel() throws Exception {
        open(writeDocx());
        this.builder.onStart();
        StyleMap item = paragraphWithText(pushedBlocks(), "Item one");
        NumberingProperties numbering = (NumberingProperties) item.getChild("pPr").getChild("numPr");
        assertEquals("1", numbering.getNumberingId());
        assertEquals("0", numbering.getLevel());
        NumberingModel model = (NumberingModel) this.builder.getRoot().getChild("Key_Numbering");
        StyleMap level = model.resolveAbstractNum("1").getChild("0");
        assertEquals("%1.", level.getChild("lvlText").value);
        assertEquals("decimal", level.getChild("numFmt").getAttribute("val"));
    }

    @Test
    public void legalNumberingFlagIsKept() throws Exception {
        open(writeDocx());
        NumberingModel model = (NumberingModel) this.builder.getRoot().getChild("Key_Numbering");
        assertEquals("1", model.resolveAbstractNum("1").getChild("0").getChild("isLgl").value);
    }

    @Test
    public void footnoteTextIsKeptWithItsId() throws Exception {
        open(writeDocx());
        StyleMap notes = this.builder.getRoot().getChild("Key_FootNotes");
        StyleMap note = null;
        for (Object child : notes.childList) {
            if ("1".equals(((StyleMap) child).getAttribute("id"))) {
                note = (StyleMap) child;
            }
        }
        assertNotNull(note);
        assertEquals("Note text", textOf(note.getChildAt(0)));
    }

    @Test
    public void inlinePictureIsWrittenOutFromItsRelationshipTarget() throws Exception {
        open(writeDocx());
        this.builder.onStart();
        StyleMap paragraph = paragraphWithText(pushedBlocks(), "Picture:");
        assertTrue(holdsValue(paragraph, "rId5"));
        String path = this.builder.resolveImage("rId5", 0, null);
        assertArrayEquals(PICTURE, Files.readAllBytes(new File(path).toPath()));
        assertTrue(path.startsWith(this.images.getAbsolutePath()));
        assertNull(this.builder.resolveImage("rId99", 0, null));
    }

    @Test
    public void exportSavesThePackageToTheGivenPath() throws Exception {
        open(writeDocx());
        File saved = new File(this.folder.newFolder("out"), "saved.docx");
        assertEquals(ErrorCode.SUCCESS.getErrorCode(),
                this.builder.export(new ExportWriter(), saved.getPath()).getErrorCode());
        DocxHtmlBuilder reopened = new DocxHtmlBuilder(null, this.resolver);
        reopened.handleName(saved.getPath());
        assertNotNull(reopened.getRoot().getChild("Key_Style").getChild("Heading1"));
    }

    @Test
    public void exportSavesToABareFileName() throws Exception {
        open(writeDocx());
        File saved = new File("saved" + System.nanoTime() + ".docx");
        try {
            assertEquals(ErrorCode.SUCCESS.getErrorCode(),
                    this.builder.export(new ExportWriter(), saved.getPath()).getErrorCode());
            assertTrue(saved.length() > 0);
        } finally {
            saved.delete();
        }
    }

    @Test
    public void truncatedPackageIsRefused() throws Exception {
        byte[] bytes = Files.readAllBytes(writeDocx().toPath());
        File file = this.folder.newFile("truncated.docx");
        Files.write(file.toPath(), java.util.Arrays.copyOf(bytes, bytes.length / 2));
        open(file);
        assertNull(this.builder.getRoot());
    }

    private void open(File file) {
        this.builder.handleName(file.getPath());
    }

    private List pushedBlocks() {
        ArrayList blocks = new ArrayList();
        for (StyleMap pushed : this.resolver.pushed) {
            if (pushed.childList != null) {
                for (Object block : pushed.childList) {
                    if (!blocks.contains(block)) {
                        blocks.add(block);
                    }
                }
            }
        }
        return blocks;
    }

    private static StyleMap paragraphWithText(List blocks, String text) {
        for (Object block : blocks) {
            StyleMap node = (StyleMap) block;
            if (node.type == OoxmlConstants.PARAGRAPH.intValue() && textOf(node).equals(text)) {
                return node;
            }
        }
        throw new AssertionError("no paragraph \"" + text + "\"");
    }

    /** The text of the runs in order, through nested containers such as table cells. */
    private static String textOf(StyleMap node) {
        StringBuilder text = new StringBuilder();
        if (node.type == OoxmlConstants.TYPE_TEXT.intValue() && node.value != null) {
            text.append(node.value);
        }
        if (node.childList != null) {
            for (Object child : node.childList) {
                text.append(textOf((StyleMap) child));
            }
        }
        return text.toString();
    }

    private static boolean holdsValue(StyleMap node, String value) {
        if (node.attributes != null && node.attributes.containsValue(value)) {
            return true;
        }
        ArrayList children = new ArrayList();
        if (node.childList != null) {
            children.addAll(node.childList);
        }
        if (node.childrenByName != null) {
            children.addAll(node.childrenByName.values());
        }
        for (Iterator iterator = children.iterator(); iterator.hasNext();) {
            if (holdsValue((StyleMap) iterator.next(), value)) {
                return true;
            }
        }
        return false;
    }

    private File writeDocx() throws Exception {
        HashMap parts = new HashMap();
        parts.put("[Content_Types].xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                + "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
                + "<Default Extension=\"png\" ContentType=\"image/png\"/>"
                + "<Override PartName=\"/word/document.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml\"/>"
                + "</Types>");
        parts.put("_rels/.rels", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                + "<Relationship Id=\"rId1\" Type=\"" + REL + "officeDocument\" Target=\"word/document.xml\"/>"
                + "</Relationships>");
        parts.put("word/_rels/document.xml.rels", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                + "<Relationship Id=\"rId1\" Type=\"" + REL + "styles\" Target=\"styles.xml\"/>"
                + "<Relationship Id=\"rId2\" Type=\"" + REL + "numbering\" Target=\"numbering.xml\"/>"
                + "<Relationship Id=\"rId4\" Type=\"" + REL + "footnotes\" Target=\"footnotes.xml\"/>"
                + "<Relationship Id=\"rId5\" Type=\"" + REL + "image\" Target=\"media/image1.png\"/>"
                + "<Relationship Id=\"rId6\" Type=\"" + REL + "settings\" Target=\"settings.xml\"/>"
                + "</Relationships>");
        parts.put("word/document.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
                + "<w:document " + W + "><w:body>"
                + "<w:p><w:pPr><w:numPr><w:ilvl w:val=\"0\"/><w:numId w:val=\"1\"/></w:numPr></w:pPr>"
                + "<w:r><w:t>Item one</w:t></w:r></w:p>"
                + "<w:p><w:r><w:t>Noted</w:t></w:r><w:r><w:rPr><w:rStyle w:val=\"FootnoteReference\"/></w:rPr>"
                + "<w:footnoteReference w:id=\"1\"/></w:r></w:p>"
                + "<w:p><w:r><w:t>Picture:</w:t></w:r><w:r><w:drawing>"
                + "<wp:inline distT=\"0\" distB=\"0\" distL=\"0\" distR=\"0\">"
                + "<wp:extent cx=\"914400\" cy=\"914400\"/><wp:docPr id=\"1\" name=\"Picture 1\"/>"
                + "<a:graphic><a:graphicData uri=\"http://schemas.openxmlformats.org/drawingml/2006/picture\">"
                + "<pic:pic><pic:nvPicPr><pic:cNvPr id=\"0\" name=\"image1.png\"/><pic:cNvPicPr/></pic:nvPicPr>"
                + "<pic:blipFill><a:blip r:embed=\"rId5\"/><a:stretch><a:fillRect/></a:stretch></pic:blipFill>"
                + "<pic:spPr><a:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"914400\" cy=\"914400\"/></a:xfrm>"
                + "<a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom></pic:spPr></pic:pic>"
                + "</a:graphicData></a:graphic></wp:inline></w:drawing></w:r></w:p>"
                + "<w:sectPr>"
                + "<w:pgSz w:w=\"11906\" w:h=\"16838\"/>"
                + "<w:pgMar w:top=\"1440\" w:right=\"1800\" w:bottom=\"1440\" w:left=\"1800\" w:header=\"851\" w:footer=\"992\" w:gutter=\"0\"/>"
                + "</w:sectPr></w:body></w:document>");
        parts.put("word/styles.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<w:styles " + W + ">"
                + "<w:style w:type=\"paragraph\" w:default=\"1\" w:styleId=\"Normal\"><w:name w:val=\"Normal\"/></w:style>"
                + "<w:style w:type=\"paragraph\" w:styleId=\"Heading1\"><w:name w:val=\"heading 1\"/>"
                + "<w:basedOn w:val=\"Normal\"/><w:rPr><w:b/></w:rPr></w:style>"
                + "</w:styles>");
        parts.put("word/numbering.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<w:numbering " + W + ">"
                + "<w:abstractNum w:abstractNumId=\"0\"><w:lvl w:ilvl=\"0\"><w:start w:val=\"1\"/>"
                + "<w:numFmt w:val=\"decimal\"/><w:isLgl w:val=\"1\"/><w:lvlText w:val=\"%1.\"/><w:lvlJc w:val=\"left\"/></w:lvl></w:abstractNum>"
                + "<w:num w:numId=\"1\"><w:abstractNumId w:val=\"0\"/></w:num>"
                + "</w:numbering>");
        parts.put("word/footnotes.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<w:footnotes " + W + ">"
                + "<w:footnote w:type=\"separator\" w:id=\"-1\"><w:p><w:r><w:separator/></w:r></w:p></w:footnote>"
                + "<w:footnote w:id=\"1\">" + paragraph("FootnoteText", "Note text") + "</w:footnote>"
                + "</w:footnotes>");
        parts.put("word/settings.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<w:settings " + W + "><w:defaultTabStop w:val=\"420\"/></w:settings>");

        File file = this.folder.newFile("sample" + System.nanoTime() + ".docx");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        for (Object name : parts.keySet()) {
            zip.putNextEntry(new ZipEntry((String) name));
            zip.write(((String) parts.get(name)).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        zip.putNextEntry(new ZipEntry("word/media/image1.png"));
        zip.write(PICTURE);
        zip.closeEntry();
        zip.close();
        return file;
    }

    private static String paragraph(String style, String text) {
        return "<w:p><w:pPr><w:pStyle w:val=\"" + style + "\"/></w:pPr><w:r><w:t>" + text + "</w:t></w:r></w:p>";
    }

    /** Records the blocks the parsers hand over, as the page layout receives them. */
    private static final class Resolver extends StyleResolver {
        final List<StyleMap> pushed = new ArrayList<StyleMap>();
        private final ShapeCache cache;
        private final HashMap elements = new HashMap();
        private final ArrayList stack = new ArrayList();

        Resolver(DocumentController context) {
            this.cache = new ShapeCache(context);
        }

        @Override
        public void pushElement(StyleMap element) {
            this.pushed.add(element);
        }

        @Override
        public ShapeCache getPart() {
            return this.cache;
        }

        @Override
        public void appendText(String text) {
        }

        @Override
        public void addDrawing(TextStyle drawing) {
        }

        @Override
        public void beginBlock() {
        }

        @Override
        public void endBlock() {
        }

        @Override
        public void putElement(String name, StyleMap element) {
            this.elements.put(name, element);
        }

        @Override
        public StyleMap findElement(String name) {
            return (StyleMap) this.elements.get(name);
        }

        @Override
        public StyleMap createElement(String name, String qName, String uri, String localName) {
            return null;
        }

        @Override
        public String translateName(String name) {
            return name;
        }

        @Override
        public List getStack() {
            return this.stack;
        }

        @Override
        public ChartHolder getStyle(String id) {
            return null;
        }

        @Override
        public ElementHandler createVisitor() {
            return null;
        }

        @Override
        public void finishDocument() {
            this.stack.clear();
        }
    }
}
