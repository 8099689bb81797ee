package com.quaviza.docx.html;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quaviza.common.ErrorCode;
import com.quaviza.drawing3.ImageBox;
import com.quaviza.layout.LayoutState;
import com.quaviza.run.TextRun;
import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.HostSession;
import com.quaviza.synedor.SyneDor;
import com.quaviza.synedor.document.PageLayout;
import com.quaviza.synedor.layout2.Block;
import com.quaviza.synedor.layout2.BlockElement;
import com.quaviza.synedor.layout2.CellRow;
import com.quaviza.synedor.layout2.Marker;
import com.quaviza.synedor.layout2.PageWrapper;
import com.quaviza.synedor.layout2.ParagraphLayout;
import com.quaviza.synedor.layout2.PictureRenderer;
import com.quaviza.synedor.layout2.TableLayout;
import com.quaviza.synedor.render.DocumentRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An RTF file (mode 5) read through DocxHtmlConverter, the RTF parser and the converter handlers
 * into the PartLoader's layout model.
 */
@RunWith(RobolectricTestRunner.class)
public class RtfReaderTest {
    /** A 1x1 red PNG. */
    private static final byte[] RED_PIXEL_PNG = {
            (byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A, 0x00, 0x00, 0x00, 0x0D, 0x49, 0x48, 0x44, 0x52,
            0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x01, 0x08, 0x02, 0x00, 0x00, 0x00, (byte) 0x90, 0x77, 0x53,
            (byte) 0xDE, 0x00, 0x00, 0x00, 0x0C, 0x49, 0x44, 0x41, 0x54, 0x78, (byte) 0x9C, 0x63, (byte) 0xF8, (byte) 0xCF, (byte) 0xC0, 0x00,
            0x00, 0x03, 0x01, 0x01, 0x00, (byte) 0xC9, (byte) 0xFE, (byte) 0x92, (byte) 0xEF, 0x00, 0x00, 0x00, 0x00, 0x49, 0x45, 0x4E,
            0x44, (byte) 0xAE, 0x42, 0x60, (byte) 0x82
    };

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void runsCarryTheirFormatting() throws Exception {
        ParagraphLayout first = paragraph(open(), "Plain");
        assertTrue(run(first, "Bold").style.runProps.bold);
        assertFalse(run(first, "Plain ").style.runProps.bold);
        assertTrue(run(first, "Italic").style.runProps.italic);
        assertEquals(Integer.valueOf(0xFFFF0000), run(first, "Red").style.runProps.color);
    }

    @Test
    public void paragraphsKeepTheirAlignmentAndIndents() throws Exception {
        PageLayout document = open();
        LayoutState first = paragraph(document, "Plain").context;
        LayoutState second = paragraph(document, "Second paragraph").context;
        assertEquals(3, first.alignment);
        assertEquals(2, second.alignment);
        assertTrue(first.paragraphFormat.leftIndent > 0);
        assertTrue(first.paragraphFormat.rightIndent > 0);
        assertTrue(second.paragraphFormat.leftIndent > first.paragraphFormat.leftIndent);
    }

    @Test
    public void fieldInstructionsAreSkippedAndTheResultKept() throws Exception {
        String text = paragraph(open(), "Plain").getText();
        assertTrue(text.contains("Link"));
        assertFalse(text.contains("HYPERLINK"));
    }

    @Test
    public void tableRowHoldsItsCells() throws Exception {
        TableLayout table = null;
        PageLayout document = open();
        for (int i = 0; i < document.getItemCount(0, null); i++) {
            Block block = document.getItem(0, null, i);
            if (block instanceof PageWrapper) {
                table = ((PageWrapper) block).getModel();
            }
        }
        assertNotNull(table);
        assertEquals(2, table.colCount);
        assertEquals(1, table.rows.getRowCount());
        CellRow row = table.rows.getRow(0);
        assertEquals(2, row.getCellCount());
        assertEquals("Cell A", text(row.getCell(0).paragraphs));
        assertEquals("Cell B", text(row.getCell(1).paragraphs));
    }

    @Test
    public void pictureBecomesOneRunWithItsBytes() throws Exception {
        List<PictureRenderer> pictures = new ArrayList<>();
        PageLayout document = open();
        for (int i = 0; i < document.getItemCount(0, null); i++) {
            Block block = document.getItem(0, null, i);
            if (block instanceof Marker) {
                for (TextRun run : ((Marker) block).getFrame().getContentInfo().getRuns()) {
                    if (run.getContainer() instanceof ImageBox) {
                        pictures.add((PictureRenderer) ((ImageBox) run.getContainer()).content);
                    }
                }
            }
        }
        // The \nonshppict copy of the picture is skipped.
        assertEquals(1, pictures.size());
        assertArrayEquals(RED_PIXEL_PNG, pictures.get(0).sourceBytes);
    }

    @Test
    public void truncatedFileEndsInTheErrorReport() throws Exception {
        File file = write("truncated.rtf", "{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Arial;}}\\pard Hello {\\b bo");
        HostSession host = new HostSession(folder.newFolder());
        host.reader.openBook(file.getAbsolutePath(), "");
        HostSession.Callback error = host.await(19, 30000);
        assertNotNull(host.describe(), error);
        assertEquals(Integer.valueOf(ErrorCode.WORD_UNSUPPORTED.getErrorCode()), error.b);
        host.finish();
    }

    @Test
    public void aFileThatCannotBeReadFailsTheOpen() {
        String path = new File(folder.getRoot(), "missing.rtf").getPath();
        assertThrows(UncheckedIOException.class, () -> openPath(path));
    }

    @Test
    public void formattingOfAGroupAroundAPictureEndsWithTheGroup() throws Exception {
        // The \\picprop group's close reaches the picture's handler too, and the picture group's the builder.
        ParagraphLayout paragraph = paragraph(open("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Arial;}}\\pard "
                + "{\\b Bold {\\pict{\\*\\picprop}\\pngblip\\picwgoal300\\pichgoal300 " + hex() + "}} Plain\\par}"), "Bold");
        assertTrue(run(paragraph, "Bold ").style.runProps.bold);
        assertFalse(run(paragraph, " Plain").style.runProps.bold);
    }

    /** RED_PIXEL_PNG in hex digits, 64 a line. */
    private static String hex() {
        StringBuilder hex = new StringBuilder();
        for (byte b : RED_PIXEL_PNG) {
            hex.append(String.format("%02x", b & 0xFF));
            if (hex.length() % 64 == 0) {
                hex.append("\r\n");
            }
        }
        return hex.toString();
    }

    private PageLayout open() throws Exception {
        String hex = hex();
        String rtf = "{\\rtf1\\ansi\\deff0\r\n"
                + "{\\fonttbl{\\f0\\fswiss\\fcharset0 Arial;}{\\f1\\froman Times New Roman{\\*\\falt Times};}}\r\n"
                + "{\\colortbl;\\red255\\green0\\blue0;\\red0\\green0\\blue255;}\r\n"
                + "\\paperw12240\\paperh15840\\margl1440\\margr1440\\margt1440\\margb1440\r\n"
                + "\\pard\\qc\\li720\\ri360\\f0\\fs24 Plain {\\b Bold} {\\i Italic} {\\cf1 Red} "
                + "{\\field{\\*\\fldinst HYPERLINK \"http://example.com\"}{\\fldrslt Link}}\\par\r\n"
                + "\\pard\\qr\\li1440 Second paragraph\\par\r\n"
                + "\\pard {\\*\\shppict{\\pict{\\*\\picprop\\shplid1025{\\sp{\\sn shapeType}{\\sv 75}}}"
                + "\\picscalex100\\picscaley100\\picw300\\pich300\\picwgoal300\\pichgoal300\\pngblip"
                + "{\\*\\blipuid 0123456789abcdef0123456789abcdef}\r\n" + hex + "}}"
                + "{\\nonshppict{\\pict\\wmetafile8\\picw1\\pich1 0100}}\\par\r\n"
                + "\\trowd\\cellx4000\\cellx8000\\pard\\intbl Cell A\\cell Cell B\\cell\\row\r\n"
                + "\\pard After table\\par\r\n"
                + "}";
        return open(rtf);
    }

    private PageLayout open(String rtf) throws Exception {
        return openPath(write("test.rtf", rtf).getPath());
    }

    private PageLayout openPath(String path) throws Exception {
        DocumentController context = new DocumentController();
        context.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        context.setFilePath(path);
        context.setWorkDir(folder.newFolder().getPath());
        DocumentRenderer renderer = new DocumentRenderer(context, new SyneDor());
        renderer.openDocument(path, 5);
        return renderer.getLayout().getDocument();
    }

    private File write(String name, String rtf) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(rtf.getBytes(StandardCharsets.ISO_8859_1));
        }
        return file;
    }

    /** The paragraph of the document whose text starts with start. */
    private static ParagraphLayout paragraph(PageLayout document, String start) {
        for (int i = 0; i < document.getItemCount(0, null); i++) {
            Block block = document.getItem(0, null, i);
            if (block instanceof Marker) {
                ParagraphLayout paragraph = ((Marker) block).getFrame().getContentInfo();
                if (paragraph.getText().startsWith(start)) {
                    return paragraph;
                }
            }
        }
        throw new AssertionError("no paragraph starting with " + start);
    }

    private static TextRun run(ParagraphLayout paragraph, String text) {
        for (TextRun run : paragraph.getRuns()) {
            if (text.equals(run.getText())) {
                return run;
            }
        }
        throw new AssertionError("no run " + text + " in " + paragraph.getText());
    }

    private static String text(List paragraphs) {
        StringBuilder text = new StringBuilder();
        for (Object paragraph : paragraphs) {
            text.append(((BlockElement) paragraph).getContentInfo().getText());
        }
        return text.toString();
    }
}
