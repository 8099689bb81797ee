package com.quaviza.synedor.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;

import com.quaviza.common.ErrorCode;
import com.quaviza.synedor.HostSession;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.IntPredicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Edits a DOCX through the plug-in as the host drives it (334 enter edit mode, the keyboard,
 * 353 paragraph style, 10037 picture, 317 save as) and reads the saved file back.
 */
@RunWith(RobolectricTestRunner.class)
public class DocxEditSaveTest {
    private static final String W = "http://schemas.openxmlformats.org/wordprocessingml/2006/main";
    private static final String R = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void finishSessions() {
        HostSession.finishAll();
    }

    /** A one-paragraph DOCX with a Normal and a Heading 1 style. */
    static File makeDocx(File file) throws Exception {
        return makeDocx(file, "");
    }

    /** The same DOCX, its first paragraph starting with the given pPr. */
    static File makeDocx(File file, String pPr) throws Exception {
        return makeDocx(file, pPr, "");
    }

    /** The same DOCX, the given blocks following its first paragraph. */
    static File makeDocx(File file, String pPr, String blocks) throws Exception {
        return HostSession.writeBody(file, " xmlns:r=\"" + R + "\"",
                "<w:p>" + pPr + "<w:r><w:t>Plain words on the first line.</w:t></w:r></w:p>" + blocks
                        + "<w:p><w:r><w:t>A second paragraph.</w:t></w:r></w:p>",
                "<Relationship Id=\"rId1\" Type=\"" + R + "/styles\" Target=\"styles.xml\"/>",
                "word/styles.xml",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                        + "<w:styles xmlns:w=\"" + W + "\">"
                        + "<w:style w:type=\"paragraph\" w:default=\"1\" w:styleId=\"Normal\"><w:name w:val=\"Normal\"/>"
                        + "<w:rPr><w:sz w:val=\"24\"/></w:rPr></w:style>"
                        + "<w:style w:type=\"paragraph\" w:styleId=\"Heading1\"><w:name w:val=\"heading 1\"/>"
                        + "<w:basedOn w:val=\"Normal\"/><w:pPr><w:outlineLvl w:val=\"0\"/></w:pPr>"
                        + "<w:rPr><w:b/><w:sz w:val=\"36\"/></w:rPr></w:style>"
                        + "</w:styles>");
    }

    static File makePng(File file) throws Exception {
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 30; y++) {
            for (int x = 0; x < 40; x++) {
                image.setRGB(x, y, x < 20 ? 0xCC2200 : 0x0044CC);
            }
        }
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * Tells the plug-in, as a host with the editing toolbar does (316), that it may edit, then
     * enters edit mode with 334 and returns the result report (callback 225).
     */
    static HostSession.Callback enterEdit(HostSession host) throws Exception {
        Bundle ui = new Bundle();
        ui.putBoolean("enableedit", true);
        ui.putBoolean("ui_support_advance", true);
        host.doAction(316, ui);
        host.doAction(334, null);
        return host.await(225, 10000);
    }

    /** Saves with 317 and returns the save report (callback 102). */
    public static Bundle saveAs(HostSession host, File dest) throws Exception {
        Bundle in = new Bundle();
        in.putString("destfile", dest.getAbsolutePath());
        in.putString("backupfile", "");
        in.putBoolean("clearRevert", true);
        host.doAction(317, in);
        HostSession.Callback saved = host.await(102, 30000);
        assertNotNull("no save report: " + host.describe(), saved);
        return (Bundle) saved.a;
    }

    @Test
    public void typedWordHeadingAndPictureSurviveSaveAs() throws Exception {
        File docx = makeDocx(folder.newFile("in.docx"));
        File png = makePng(folder.newFile("dot.png"));
        File out = new File(folder.getRoot(), "out.docx");

        HostSession host = HostSession.start(folder.newFolder("work"));
        host.open(docx);
        HostSession.Callback entered = enterEdit(host);
        assertNotNull("edit mode not entered: " + host.describe(), entered);
        assertEquals(0, ((Bundle) entered.b).getInt("result"));

        host.type("Quokka ");
        assertTrue(host.doAction(320, null).getBoolean("modified"));
        Bundle style = new Bundle();
        style.putInt("para_style", 1);
        host.doAction(353, style);
        host.doAction(10037, png.getAbsolutePath());

        Bundle report = saveAs(host, out);
        assertEquals("success", report.getString("saveresult"));
        assertEquals(out.getAbsolutePath(), report.getString("updatefile"));

        String document = HostSession.readPart(out, "word/document.xml");
        assertTrue(document, document.contains("Quokka"));
        assertTrue(document, document.contains("A second paragraph."));
        Matcher pStyle = Pattern.compile("<w:pStyle w:val=\"([^\"]+)\"").matcher(document);
        assertTrue("no paragraph style in " + document, pStyle.find());
        String styles = HostSession.readPart(out, "word/styles.xml");
        Matcher heading = Pattern.compile("w:styleId=\"" + Pattern.quote(pStyle.group(1))
                + "\"[^>]*>\\s*<w:name w:val=\"(?i:heading) 1\"").matcher(styles);
        assertTrue("style " + pStyle.group(1) + " is no heading in " + styles, heading.find());
        assertTrue(document, document.contains("r:embed="));
        assertFalse(HostSession.partNames(out, "word/media/").isEmpty());

        HostSession again = HostSession.start(folder.newFolder("work2"));
        again.open(out);
        assertEquals(1, again.found("Quokka"));
    }

    /** Opens the test DOCX, enters edit mode and types the texts one after the other. */
    private HostSession editAndType(String... texts) throws Exception {
        return editAndType(makeDocx(folder.newFile()), texts);
    }

    private HostSession editAndType(File docx, String... texts) throws Exception {
        HostSession host = HostSession.start(folder.newFolder());
        host.open(docx);
        assertNotNull("edit mode not entered: " + host.describe(), enterEdit(host));
        for (String text : texts) {
            host.type(text);
        }
        return host;
    }

    /** Saves the session into a new file and returns the saved word/document.xml. */
    private String saveAndRead(HostSession host) throws Exception {
        File out = new File(folder.newFolder(), "out.docx");
        assertEquals("success", saveAs(host, out).getString("saveresult"));
        return HostSession.readPart(out, "word/document.xml");
    }

    @Test
    public void typingGoesOnWhereTheCaretMovedTo() throws Exception {
        String text = saveAndRead(editAndType("Quokka ", "Wombat")).replaceAll("<[^>]*>", "");
        assertTrue(text, text.contains("Quokka WombatPlain words"));
    }

    @Test
    public void aPictureGoesInAtTheCaretAndTypingGoesOn() throws Exception {
        HostSession host = editAndType("Quokka ");
        host.doAction(10037, makePng(folder.newFile("dot.png")).getAbsolutePath());
        assertTrue("the picture is not drawn", HostSession.count(host.screen(), 0xff0044cc) > 20);
        host.type("Wombat");
        String document = saveAndRead(host);

        int picture = document.indexOf("r:embed=");
        assertTrue(document, picture > document.indexOf("Quokk"));
        assertTrue(document, picture < document.indexOf("Plain words"));
        assertTrue(document, document.replaceAll("<[^>]*>", "").contains("Quokka WombatPlain words"));
    }

    @Test
    public void theInsertedPicturesPathGoesToTheHostAndResetRemovesIt() throws Exception {
        HostSession host = editAndType("Quokka ");
        host.doAction(10005, null);
        assertEquals("", ((Bundle) host.await(221, 10000).b).getString("copy"));
        File png = makePng(folder.newFile("dot.png"));
        host.doAction(10037, png.getAbsolutePath());
        host.doAction(10035, null);
        HostSession.Callback path = host.await(221, 10000);
        assertNotNull(host.describe(), path);
        assertEquals(png.getAbsolutePath(), ((Bundle) path.b).getString("picPath"));

        host.doAction(10038, null);
        String document = saveAndRead(host);
        assertFalse(document, document.contains("r:embed="));
        assertTrue(document, document.replaceAll("<[^>]*>", "").contains("Quokka Plain words"));
    }

    @Test
    public void paragraphsKeepTheirOwnPropertiesOnSave() throws Exception {
        String document = saveAndRead(editAndType(makeDocx(folder.newFile(), "<w:pPr><w:keepLines/></w:pPr>"), "Quokka "));

        assertTrue(document, document.contains("<w:pPr><w:keepLines"));
        assertFalse(document, document.contains("<w:pPr><w:pPr"));
    }

    @Test
    public void tablesAndRunsKeepTheirOwnPropertiesOnSave() throws Exception {
        File docx = makeDocx(folder.newFile(), "", "<w:tbl><w:tblPr><w:tblW w:w=\"4000\" w:type=\"dxa\"/></w:tblPr>"
                + "<w:tblGrid><w:gridCol w:w=\"4000\"/></w:tblGrid><w:tr><w:trPr><w:cantSplit/></w:trPr>"
                + "<w:tc><w:tcPr><w:tcW w:w=\"4000\" w:type=\"dxa\"/></w:tcPr><w:p><w:r><w:t>In a cell.</w:t></w:r></w:p>"
                + "</w:tc></w:tr></w:tbl><w:p><w:r><w:rPr><w:noProof/></w:rPr><w:t>Unchecked words.</w:t></w:r></w:p>");
        String document = saveAndRead(editAndType(docx, "Quokka "));

        assertTrue(document, document.contains("<w:tblPr><w:tblW"));
        assertTrue(document, document.contains("<w:tblGrid><w:gridCol"));
        assertTrue(document, document.contains("<w:trPr><w:cantSplit"));
        assertTrue(document, document.contains("<w:tcPr><w:tcW"));
        assertTrue(document, Pattern.compile("<w:rPr>(?:(?!</w:rPr>).)*<w:noProof").matcher(document).find());
        assertEquals(document, 1, document.split("<w:tbl>", -1).length - 1);
        assertEquals(document, 1, document.split("<w:tr>", -1).length - 1);
        assertFalse(document, Pattern.compile("<w:rPr>(?:(?!</w:rPr>).)*<w:rPr>").matcher(document).find());
    }

    @Test
    public void savingKeepsThePageSizeAndMargins() throws Exception {
        String document = saveAndRead(editAndType("Quokka "));

        Matcher size = Pattern.compile("<w:pgSz [^>]*w:w=\"(\\d+)\"[^>]*w:h=\"(\\d+)\"").matcher(document);
        assertTrue(document, size.find());
        assertEquals("11906", size.group(1));
        assertEquals("16838", size.group(2));
        Matcher top = Pattern.compile("<w:pgMar [^>]*w:top=\"(\\d+)\"").matcher(document);
        assertTrue(document, top.find());
        assertEquals("1440", top.group(1));
    }

    @Test
    public void runsKeepTheSizeOfTheNormalStyle() throws Exception {
        String document = saveAndRead(editAndType("Quokka "));

        Matcher size = Pattern.compile("<w:r><w:rPr>(?:(?!</w:rPr>).)*<w:sz w:val=\"(\\d+)\"").matcher(document);
        assertTrue(document, size.find());
        do {
            assertEquals(document, "24", size.group(1));
        } while (size.find());
    }

    @Test
    public void saveIntoAFolderThatCannotBeWrittenReportsFailure() throws Exception {
        File docx = makeDocx(folder.newFile("in.docx"));
        // A plain file stands where the folder should be, so nothing can be written below it
        // (permissions alone do not stop root).
        File notAFolder = folder.newFile("blocked");
        File out = new File(notAFolder, "out.docx");

        HostSession host = HostSession.start(folder.newFolder("work"));
        host.open(docx);
        assertNotNull(enterEdit(host));
        host.type("Quokka ");

        Bundle report = saveAs(host, out);
        assertEquals("failed", report.getString("saveresult"));
        assertEquals(ErrorCode.SAVE_FAILED.getErrorCode(), report.getInt("errCode"));
        assertFalse(out.exists());
    }

    /** What is typed shows on the page once laid out, not only when something else redraws it. */
    @Test
    public void typedTextShowsOnThePage() throws Exception {
        // The first edit's layout fits the page to the width again, which redraws it anyway.
        HostSession host = editAndType("Quokka ");
        IntPredicate ink = c -> Color.alpha(c) == 255 && Color.red(c) < 128;
        Rect before = HostSession.find(host.screen(), ink);
        // Enough words to wrap the first paragraph onto another line, which moves the second down.
        host.type("Wombats dig long burrows under the dry meadow grass ");
        Rect after = HostSession.find(host.screen(), ink);
        assertTrue(before + " " + after, after.bottom > before.bottom);
    }

    @Test
    public void leavingEditModeStopsTyping() throws Exception {
        HostSession host = editAndType("Quokka ");
        host.doAction(341, null);
        host.type("Wombat");
        String document = saveAndRead(host);
        assertTrue(document, document.contains("Quokka"));
        assertFalse(document, document.contains("Wombat"));
    }

    @Test
    public void saveWritesTheOpenFile() throws Exception {
        File docx = makeDocx(folder.newFile());
        HostSession host = editAndType(docx, "Quokka ");
        host.doAction(10008, null);
        HostSession.Callback saved = host.await(102, 30000);
        assertNotNull("no save report: " + host.describe(), saved);
        assertEquals("success", ((Bundle) saved.a).getString("saveresult"));
        assertTrue(HostSession.readPart(docx, "word/document.xml").contains("Quokka"));
    }

    @Test
    public void textTypedAfterACaretStyleIsSavedInIt() throws Exception {
        HostSession host = editAndType();
        Bundle style = new Bundle();
        style.putString("edit_action_type", "edit_set_style");
        style.putInt("color", Color.BLUE);
        host.doAction(344, style);
        host.type("Lynx");
        String document = saveAndRead(host);
        assertTrue(document, Pattern.compile("\"0000FF\"(?:(?!</w:r>).)*>Lynx<").matcher(document).find());
    }
}
