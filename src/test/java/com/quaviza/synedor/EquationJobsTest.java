package com.quaviza.synedor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.quaviza.common.Context;
import com.quaviza.run.FieldCharRun;
import com.quaviza.run.TextRun;
import com.quaviza.synedor.layout2.Field2;
import com.quaviza.synedor.layout2.ParagraphNode;
import java.io.File;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Word equations, OMML and EQ fields, drawn on the page the host shows. */
@RunWith(RobolectricTestRunner.class)
public class EquationJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void finishSessions() {
        HostSession.finishAll();
    }

    private static final String RED = "FF0000";
    private static final String GREEN = "00C000";
    private static final String BLUE = "0000FF";
    private static final String MAGENTA = "FF00FF";
    private static final String ORANGE = "FF8000";

    /** Run properties as Word writes them in math: the math font, 36 pt, and a colour. */
    private static String rPr(String color) {
        return "<w:rPr><w:rFonts w:ascii=\"Cambria Math\" w:hAnsi=\"Cambria Math\"/><w:color w:val=\"" + color
                + "\"/><w:sz w:val=\"72\"/></w:rPr>";
    }

    private static String ctrlPr(String color) {
        return "<m:ctrlPr>" + rPr(color) + "</m:ctrlPr>";
    }

    private static String r(String color, String text) {
        return "<m:r>" + rPr(color) + "<m:t>" + text + "</m:t></m:r>";
    }

    private static String math(String omml) {
        return "<w:p><m:oMath>" + omml + "</m:oMath></w:p>";
    }

    /** One paragraph each: 1/√2, a sum from i=1 to n, [a b; c d], x with i below and 2 above, EQ \f(1,2). */
    private File equations() throws Exception {
        String fraction = "<m:f><m:fPr>" + ctrlPr(RED) + "</m:fPr><m:num>" + r(RED, "1") + "</m:num><m:den><m:rad><m:radPr>"
                + "<m:degHide m:val=\"1\"/>" + ctrlPr(RED) + "</m:radPr><m:deg/><m:e>" + r(RED, "2") + "</m:e></m:rad></m:den></m:f>";
        String sum = "<m:nary><m:naryPr><m:chr m:val=\"\u2211\"/><m:limLoc m:val=\"undOvr\"/>" + ctrlPr(GREEN) + "</m:naryPr>"
                + "<m:sub>" + r(GREEN, "i=1") + "</m:sub><m:sup>" + r(GREEN, "n") + "</m:sup><m:e>" + r(GREEN, "i") + "</m:e></m:nary>";
        String matrix = "<m:d><m:dPr><m:begChr m:val=\"[\"/><m:endChr m:val=\"]\"/>" + ctrlPr(BLUE) + "</m:dPr><m:e><m:m><m:mPr>"
                + ctrlPr(BLUE) + "</m:mPr><m:mr><m:e>" + r(BLUE, "a") + "</m:e><m:e>" + r(BLUE, "b") + "</m:e></m:mr><m:mr><m:e>"
                + r(BLUE, "c") + "</m:e><m:e>" + r(BLUE, "d") + "</m:e></m:mr></m:m></m:e></m:d>";
        return document("equations.docx", math(fraction) + math(sum) + math(matrix) + math(scripts(ctrlPr(MAGENTA))) + field("EQ \\f(1,2)", "1/2"));
    }

    /** Magenta x with i below and 2 above, under the control properties given. */
    private static String scripts(String ctrlPr) {
        return "<m:sSubSup><m:sSubSupPr>" + ctrlPr + "</m:sSubSupPr><m:e>" + r(MAGENTA, "x") + "</m:e><m:sub>"
                + r(MAGENTA, "i") + "</m:sub><m:sup>" + r(MAGENTA, "2") + "</m:sup></m:sSubSup>";
    }

    /** An orange EQ field of the instruction and its result. Its runs give only a colour: its size is the document's default, 36 pt. */
    private static String field(String instruction, String result) {
        String orange = "<w:rPr><w:color w:val=\"" + ORANGE + "\"/></w:rPr>";
        return "<w:p><w:r>" + orange + "<w:fldChar w:fldCharType=\"begin\"/></w:r><w:r>" + orange
                + "<w:instrText xml:space=\"preserve\"> " + instruction + " </w:instrText></w:r><w:r><w:fldChar w:fldCharType=\"separate\"/></w:r>"
                + "<w:r><w:t>" + result + "</w:t></w:r><w:r><w:fldChar w:fldCharType=\"end\"/></w:r></w:p>";
    }

    /** A document whose paragraphs are the given body, 36 pt by default. */
    private File document(String name, String body) throws Exception {
        File file = folder.newFile(name);
        HostSession.writeBody(file, " xmlns:m=\"http://schemas.openxmlformats.org/officeDocument/2006/math\"", body,
                "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles\" Target=\"styles.xml\"/>",
                "word/styles.xml",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><w:styles xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\">"
                        + "<w:docDefaults><w:rPrDefault><w:rPr><w:sz w:val=\"72\"/></w:rPr></w:rPrDefault></w:docDefaults></w:styles>");
        return file;
    }

    /**
     * The pixels of the page view of the hue of the colour given as RRGGBB (edges are drawn lighter):
     * their count and the width and height of the box around them.
     */
    private static int[] pixels(Bitmap bitmap, String rgb) {
        float[] hsv = new float[3];
        Color.colorToHSV(Color.parseColor("#" + rgb), hsv);
        float hue = hsv[0];
        int count = 0;
        int left = bitmap.getWidth(), top = bitmap.getHeight(), right = -1, bottom = -1;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                Color.colorToHSV(bitmap.getPixel(x, y), hsv);
                float off = Math.abs(hsv[0] - hue);
                if (hsv[1] > 0.3f && hsv[2] > 0.3f && Math.min(off, 360 - off) < 15) {
                    count++;
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        return new int[] {count, right - left + 1, bottom - top + 1};
    }

    @Test
    public void showsEachOmmlFormulaAndTheEqField() throws Exception {
        HostSession host = HostSession.start(new File(folder.getRoot(), "work"));
        host.open(equations());
        Bitmap page = host.screen();
        int[] fraction = pixels(page, RED);
        int[] sum = pixels(page, GREEN);
        int[] matrix = pixels(page, BLUE);
        int[] scripts = pixels(page, MAGENTA);
        int[] field = pixels(page, ORANGE);
        String seen = java.util.Arrays.deepToString(new int[][] {fraction, sum, matrix, scripts, field});
        assertTrue(seen, fraction[0] > 30 && sum[0] > 30 && scripts[0] > 30 && field[0] > 30);
        // The matrix draws its four cells between the brackets, not the brackets alone.
        assertTrue(seen, matrix[0] > 2 * scripts[0] && matrix[1] > matrix[2]);
        // Stacked formulas are drawn whole, not cut off by the lines around them: the numerators
        // stand over the denominators and the limits over and under the sum, half as tall again as wide.
        assertTrue(seen, 2 * fraction[2] > 3 * fraction[1] && 2 * field[2] > 3 * field[1] && 2 * sum[2] > 3 * sum[1]);
    }

    @Test
    public void showsWhatAnEqFieldPutsBetweenBars() throws Exception {
        // |x| as Word writes it in an EQ field: x with a bar on both sides.
        HostSession host = HostSession.start(new File(folder.getRoot(), "work"));
        host.open(document("bars.docx", field("EQ \\b\\bc\\|(x)", "|x|")));
        int[] seen = pixels(host.screen(), ORANGE);
        assertTrue(java.util.Arrays.toString(seen), seen[0] > 30);
    }

    @Test
    public void showsScriptsWhoseControlPropertiesAreATrackedInsertion() throws Exception {
        // y, then x with i below and 2 above inserted with track changes on: its ctrlPr holds the
        // run properties inside w:ins.
        String inserted = "<m:ctrlPr><w:ins w:id=\"1\" w:author=\"A\" w:date=\"2024-01-01T00:00:00Z\">" + rPr(MAGENTA) + "</w:ins></m:ctrlPr>";
        HostSession host = HostSession.start(new File(folder.getRoot(), "work"));
        host.open(document("tracked.docx", math(r(MAGENTA, "y") + scripts(inserted))));
        int[] seen = pixels(host.screen(), MAGENTA);
        assertTrue(java.util.Arrays.toString(seen), seen[0] > 30);
    }

    @Test
    public void anEqFieldWhoseRunHasNoStyleIsStillDrawn() {
        FieldCharRun run = new FieldCharRun();
        run.setInstrText("eq \\f(1,2)");
        run.style = null;
        ArrayList<TextRun> content = new ArrayList<TextRun>();
        content.add(run);
        Field2.create(run.getInstrText(), run).render(new Context(), new ParagraphNode(null), content);
        assertFalse(run.isHidden);
        assertNotNull(run.getContainer());
    }
}
