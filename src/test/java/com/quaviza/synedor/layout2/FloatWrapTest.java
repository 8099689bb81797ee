package com.quaviza.synedor.layout2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.graphics.RectF;

import com.quaviza.synedor.document.DocumentView;
import com.quaviza.synedor.layout.LayoutPosition;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A 2-inch picture anchored at the top left of the text area with square wrapping (text on its
 * right, 1/8 inch away): the lines beside it start right of the picture, the lines below it start
 * at the margin again.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatWrapTest {
    private static final int PICTURE = 2880;     // twips, 1828800 EMU
    private static final int GAP = 180;          // twips, 114300 EMU

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void squareWrappedPictureNarrowsTheLinesBesideIt() throws Exception {
        String picture = "<w:r><w:drawing><wp:anchor distT=\"0\" distB=\"0\" distL=\"0\" distR=\"114300\" simplePos=\"0\""
                + " relativeHeight=\"1\" behindDoc=\"0\" locked=\"0\" layoutInCell=\"1\" allowOverlap=\"1\">"
                + "<wp:simplePos x=\"0\" y=\"0\"/>"
                + "<wp:positionH relativeFrom=\"margin\"><wp:posOffset>0</wp:posOffset></wp:positionH>"
                + "<wp:positionV relativeFrom=\"paragraph\"><wp:posOffset>0</wp:posOffset></wp:positionV>"
                + "<wp:extent cx=\"1828800\" cy=\"1828800\"/><wp:effectExtent l=\"0\" t=\"0\" r=\"0\" b=\"0\"/>"
                + "<wp:wrapSquare wrapText=\"right\"/><wp:docPr id=\"1\" name=\"Picture 1\"/><wp:cNvGraphicFramePr/>"
                + "<a:graphic><a:graphicData uri=\"http://schemas.openxmlformats.org/drawingml/2006/picture\">"
                + "<pic:pic><pic:nvPicPr><pic:cNvPr id=\"1\" name=\"image1.png\"/><pic:cNvPicPr/></pic:nvPicPr>"
                + "<pic:blipFill><a:blip r:embed=\"rId5\"/><a:stretch><a:fillRect/></a:stretch></pic:blipFill>"
                + "<pic:spPr><a:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"1828800\" cy=\"1828800\"/></a:xfrm>"
                + "<a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom></pic:spPr></pic:pic>"
                + "</a:graphicData></a:graphic></wp:anchor></w:drawing></w:r>";
        String body = DocxPages.paragraph(picture + DocxPages.run(DocxPages.words(400)))
                + DocxPages.section(12240, 15840, 1440, 1, 0);
        DocumentView view = DocxPages.open(folder, DocxPages.write(folder, body, DocxPages.RED_PIXEL_PNG));
        assertTrue(view.getPageCount() >= 1);
        float unit = view.getPageWidth(0) / 12240f;
        RectF text = DocxPages.bounds(DocxPages.columns(view.getPageLayout(0)).get(0));

        // A line halfway down the picture starts past its right edge and the gap.
        LayoutPosition beside = view.findPosition(null,
                new PointF(text.left + 2 * unit, text.top + PICTURE / 2f * unit), 0, false, true);
        assertNotNull(beside);
        assertTrue("line beside the picture starts at " + beside.bounds.left,
                beside.bounds.left >= text.left + (PICTURE + GAP) * unit - 2f);

        // A line well below the picture starts at the margin.
        LayoutPosition below = view.findPosition(null,
                new PointF(text.left + 2 * unit, text.top + (PICTURE + 720) * unit), 0, false, true);
        assertNotNull(below);
        assertEquals(text.left, below.bounds.left, 2f);
    }
}
