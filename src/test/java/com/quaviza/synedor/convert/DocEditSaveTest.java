package com.quaviza.synedor.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.quaviza.synedor.HostSession;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Edits a .doc through the plug-in: entering edit mode (334) converts it to DOCX and reopens that,
 * then a typed word is saved with 317 and read back. plain.doc is two plain paragraphs written by
 * LibreOffice ("MS Word 97").
 */
@RunWith(RobolectricTestRunner.class)
public class DocEditSaveTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void finishSessions() {
        HostSession.finishAll();
    }

    @Test
    public void docBecomesDocxOnEditAndKeepsTheTypedWord() throws Exception {
        File doc = new File(folder.getRoot(), "plain.doc");
        try (InputStream in = getClass().getResourceAsStream("plain.doc")) {
            Files.copy(in, doc.toPath());
        }
        File out = new File(folder.getRoot(), "plain-edited.docx");

        HostSession host = HostSession.start(folder.newFolder("work"));
        host.open(doc);
        // A host with the editing toolbar tells the plug-in it may edit (316) before entering.
        Bundle ui = new Bundle();
        ui.putBoolean("enableedit", true);
        ui.putBoolean("ui_support_advance", true);
        host.doAction(316, ui);
        host.doAction(334, null);
        // The conversion runs on its own thread and the DOCX is opened again before the enter
        // completes.
        HostSession.Callback entered = host.await(225, 60000);
        assertNotNull("edit mode not entered: " + host.describe(), entered);
        assertEquals(0, ((Bundle) entered.b).getInt("result"));

        host.type("Quokka ");
        Bundle in = new Bundle();
        in.putString("destfile", out.getAbsolutePath());
        host.doAction(317, in);
        HostSession.Callback saved = host.await(102, 30000);
        assertNotNull("no save report: " + host.describe(), saved);
        assertEquals("success", ((Bundle) saved.a).getString("saveresult"));

        String document = HostSession.readPart(out, "word/document.xml");
        assertNotNull("the saved file is no DOCX", document);
        assertTrue(document, document.contains("Quokka"));
        assertTrue(document, document.contains("A second paragraph."));

        HostSession again = HostSession.start(folder.newFolder("work2"));
        again.open(out);
        Bundle find = new Bundle();
        find.putString("find_text", "Quokka");
        again.doAction(321, find);
        HostSession.Callback found = again.await(101, 10000);
        assertNotNull("no find report: " + again.describe(), found);
        assertEquals(1, ((Bundle) found.a).getInt("find_total"));
    }
}
