package com.quaviza.synedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The .doc and password jobs the host drives through SyneDor. */
@RunWith(RobolectricTestRunner.class)
public class DocJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HostSession session() {
        return HostSession.start(new File(folder.getRoot(), "work"));
    }

    @After
    public void finishSessions() {
        HostSession.finishAll();
    }

    /** sample.doc (a heading, a styled paragraph, a 2x2 table and a picture), copied out of the resources. */
    private File sample() throws Exception {
        return resource("sample.doc");
    }

    private File resource(String name) throws Exception {
        File file = folder.newFile(name);
        try (InputStream in = DocJobsTest.class.getResourceAsStream("/com/quaviza/model/ole/" + name)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /** sample.doc saved again with an open password (RC4 CryptoAPI). */
    private File lockedDoc(String password) throws Exception {
        return org.apache.poi.hwpf.a.PasswordOpenTest.encrypt(folder.newFile("locked.doc"), password);
    }

    /** A one-paragraph DOCX encrypted with the password into an OLE2 file (EncryptionInfo + EncryptedPackage). */
    private File lockedDocx(String password, String text) throws Exception {
        File plain = folder.newFile("plain.docx");
        HostSession.writeDocx(plain, text);
        File file = folder.newFile("locked.docx");
        try (POIFSFileSystem fs = new POIFSFileSystem()) {
            Encryptor encryptor = new EncryptionInfo(EncryptionMode.agile).getEncryptor();
            encryptor.confirmPassword(password);
            try (OutputStream out = encryptor.getDataStream(fs)) {
                Files.copy(plain.toPath(), out);
            }
            try (OutputStream out = new FileOutputStream(file)) {
                fs.writeFilesystem(out);
            }
        }
        return file;
    }

    private static Bundle password(String pwd) {
        Bundle bundle = new Bundle();
        bundle.putString("pwd", pwd);
        return bundle;
    }

    /** Waits for the file-type report (19) and gives its error code. */
    private static int reported(HostSession host) throws Exception {
        HostSession.Callback fileType = host.await(19, 30000);
        assertNotNull(host.describe(), fileType);
        return ((Bundle) fileType.a).getInt("errcode");
    }

    @Test
    public void showsADocWithStyledTextATableAndAPicture() throws Exception {
        HostSession host = session();
        host.open(sample());
        Bundle sizes = host.doAction(333, new Bundle());
        assertEquals(1, sizes.getIntArray("page_width_arr").length);
        assertTrue(sizes.getIntArray("page_height_arr")[0] > sizes.getIntArray("page_width_arr")[0]);
        assertEquals("Heading On", host.doAction(10025, null).getString("title"));
        Bitmap page = host.screen();
        assertTrue("no text drawn", HostSession.count(page, Color.BLACK) > 20);
        assertTrue("no picture drawn", HostSession.count(page, Color.rgb(200, 30, 30)) > 50);
        // The table's cells are text of the page too.
        assertEquals(1, host.found("B2"));
    }

    /** The opaque black pixels of each band of rows that holds more than 50 of them, top to bottom. */
    private static List<Integer> lineInk(Bitmap bitmap) {
        List<Integer> lines = new ArrayList<Integer>();
        int band = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            int row = 0;
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                row += Color.alpha(pixel) == 255 && HostSession.near(pixel, Color.BLACK) ? 1 : 0;
            }
            if (row == 0 && band > 50) {
                lines.add(band);
            }
            band = row == 0 ? 0 : band + row;
        }
        return lines;
    }

    @Test
    public void aBoldRunInANamedFontDrawsHeavierThanThePlainOne() throws Exception {
        // bold.doc (from bold.fodt): one line plain, then the same line bold, both in the document's font.
        HostSession host = session();
        host.open(resource("bold.doc"));
        List<Integer> lines = lineInk(host.screen());
        assertEquals(lines.toString(), 2, lines.size());
        assertTrue(lines.toString(), lines.get(1) > lines.get(0) * 5 / 4);
    }

    @Test
    public void aRunShadedClearOverAColourShowsTheColourBehindIt() throws Exception {
        // shade.doc (from shade.fodt): one run on green, kept as a clear pattern over a green background.
        HostSession host = session();
        host.open(resource("shade.doc"));
        assertTrue("no shading drawn", HostSession.count(host.screen(), Color.GREEN) > 100);
    }

    @Test
    public void aCentredPictureInAShapeFieldIsDrawnOnceInTheMiddle() throws Exception {
        // tour.doc (from tour.fodt): LibreOffice keeps the centred picture, magenta and light blue
        // halves, in a SHAPE field's result both as a drawing and as a picture. The title is blue
        // and centred too.
        HostSession host = session();
        host.open(resource("tour.doc"));
        Bitmap page = host.screen();
        Rect picture = HostSession.find(page,
                p -> HostSession.near(p, Color.MAGENTA) || HostSession.near(p, Color.rgb(0, 200, 255)));
        Rect title = HostSession.find(page, p -> HostSession.near(p, Color.BLUE));
        assertNotNull("no picture drawn", picture);
        assertEquals(picture.toShortString() + " " + title.toShortString(), title.centerX(), picture.centerX(), 3);
    }

    @Test
    public void aDocWithAnOpenPasswordOpensWithTheRightOne() throws Exception {
        HostSession host = session();
        host.reader.openBook(lockedDoc("secret").getPath(), "");
        assertEquals(70098, reported(host));

        Bundle wrong = new Bundle();
        host.reader.doAction(309, password("wrong"), wrong);
        assertFalse(wrong.getBoolean("validpass", true));
        assertNull(host.await(5, 1000));

        host.reader.doAction(309, password("secret"), new Bundle());
        assertNotNull(host.describe(), host.await(5, 30000));
        host.idle(500);
        assertEquals(1, host.found("A2"));
    }

    @Test
    public void anEncryptedDocxOpensWithTheRightPassword() throws Exception {
        HostSession host = session();
        host.reader.openBook(lockedDocx("s3cret", "Decrypted words").getPath(), "");
        assertEquals(70098, reported(host));

        host.doAction(309, password("wrong"));
        HostSession.Callback refused = host.await(220, 10000);
        assertNotNull(host.describe(), refused);
        assertFalse(((Bundle) refused.a).getBoolean("validpass"));

        host.doAction(309, password("s3cret"));
        HostSession.Callback accepted = host.await(220, 10000);
        assertNotNull(host.describe(), accepted);
        assertTrue(((Bundle) accepted.a).getBoolean("validpass"));
        // A file opened with its password is reported as encrypted.
        HostSession.Callback fileType = host.await(19, 30000);
        assertNotNull(host.describe(), fileType);
        assertEquals("docxe", ((Bundle) fileType.a).getString("realtype"));
        assertNotNull(host.describe(), host.await(5, 30000));
        host.idle(500);
        assertEquals(1, host.found("Decrypted"));
        assertTrue("no text drawn", HostSession.count(host.screen(), Color.BLACK) > 20);
    }
}
