package com.quaviza.synedor.layout2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import com.quaviza.synedor.document.DocumentView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A Letter section with 1-inch margins and two columns 0.5 inch apart: one long paragraph fills
 * the first column, then the second, then the columns of the next page, in order.
 */
@RunWith(RobolectricTestRunner.class)
public class ColumnFlowTest {
    private static final int WORDS = 1200;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void longParagraphFlowsThroughBothColumnsOntoTheNextPage() throws Exception {
        String body = DocxPages.paragraph(DocxPages.run(DocxPages.words(WORDS)))
                + DocxPages.section(12240, 15840, 1440, 2, 720);
        DocumentView view = DocxPages.open(folder, DocxPages.write(folder, body, null));

        assertTrue("the paragraph needs more than one page", view.getPageCount() >= 2);
        // One layout unit per twip of the page width.
        float unit = view.getPageWidth(0) / 12240f;

        List<PageWindow> first = DocxPages.columns(view.getPageLayout(0));
        assertEquals(2, first.size());
        RectF left = DocxPages.bounds(first.get(0));
        RectF right = DocxPages.bounds(first.get(1));
        // (12240 - 2 * 1440 - 720) / 2 = 4320 twips per column, 720 twips between them.
        assertEquals(4320 * unit, left.width(), 2f);
        assertEquals(4320 * unit, right.width(), 2f);
        assertEquals(720 * unit, right.left - left.right, 2f);
        assertEquals(left.top, right.top, 0.5f);
        assertTrue(left.height() <= (15840 - 2 * 1440) * unit + 2f);

        // Read column by column, page by page, the words come out once each and in order.
        List<Integer> order = new ArrayList<>();
        for (int page = 0; page < view.getPageCount(); page++) {
            for (PageWindow column : DocxPages.columns(view.getPageLayout(page))) {
                List<Integer> words = DocxPages.wordNumbers(column.getText());
                if (page == 0) {
                    assertFalse("both columns of page 1 are used", words.isEmpty());
                }
                order.addAll(words);
            }
        }
        assertEquals(WORDS, order.size());
        for (int i = 0; i < WORDS; i++) {
            assertEquals(Integer.valueOf(i + 1), order.get(i));
        }
    }
}
