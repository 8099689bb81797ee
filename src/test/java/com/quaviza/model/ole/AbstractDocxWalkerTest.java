package com.quaviza.model.ole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quaviza.render.shape.RenderContext;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.hwpf.a.WordDocumentUtils;
import org.apache.poi.hwpf.WordDocument;
import org.apache.poi.hwpf.WordDocumentCore;
import org.apache.poi.hwpf.c.AnchoredDrawing;
import org.apache.poi.hwpf.c.GroupedPictureHolder;
import org.apache.poi.hwpf.c.ParagraphRange;
import org.apache.poi.hwpf.c.DocumentPicture;
import org.apache.poi.hwpf.c.DocumentRange;
import org.apache.poi.hwpf.c.SectionRange;
import org.apache.poi.hwpf.c.CharacterRunRange;
import org.apache.poi.hwpf.usermodel.PictureType;
import org.junit.Test;

public class AbstractDocxWalkerTest {
    /** Records what the walk hands to each hook, one line per paragraph. */
    private static final class Recorder extends AbstractDocxWalker {
        final List<String> paragraphs = new ArrayList<>();
        final List<String> nestedRanges = new ArrayList<>();
        ArrayList headerIds;
        private StringBuilder line;

        @Override
        protected void walkSection(WordDocumentCore doc, SectionRange sec, boolean[] explitPageBreak) {
            while (!sec.isFullyLoaded()) {
                sec.loadMoreParagraphs();
            }
            walkSectionParagraphs(doc, sec);
        }

        @Override
        protected void walkDocumentSection(WordDocumentCore doc, SectionRange section) {
            headerIds = buildListStyles(doc, 0);
            super.walkDocumentSection(doc, section);
        }

        @Override
        protected void walkHeaderFooter(WordDocumentCore doc) {
        }

        @Override
        protected void walkSectionParagraphs(WordDocumentCore doc, SectionRange sec) {
            for (int i = 0; i < sec.getLoadedParagraphCount(); i++) {
                ParagraphRange paragraph = sec.getParagraphAt(i);
                line = new StringBuilder();
                walkCharacters(doc, 0, paragraph, null);
                paragraphs.add(line.toString());
            }
        }

        @Override
        protected void outputText(CharacterRunRange text, String payload, RenderContext context) {
            line.append(payload);
        }

        @Override
        protected void outputHiddenText(CharacterRunRange text, String payload, RenderContext context) {
            line.append('{').append(payload).append('}');
        }

        @Override
        protected void walkRangeCharacters(WordDocumentCore doc, DocumentRange range, int level, RenderContext context) {
            line.append('[').append(range.getClass().getSimpleName()).append(':');
            walkCharacters(doc, level, range, context);
            line.append(']');
        }

        @Override
        protected void walkNestedRange(WordDocumentCore doc, DocumentRange range, int level, boolean lastIsChart, int rows) {
            nestedRanges.add((lastIsChart ? "header " : "footer ") + rows + " " + range.text().trim());
        }

        @Override
        protected void processShape(WordDocument doc, CharacterRunRange text, AnchoredDrawing ash, RenderContext context) {
            line.append("<shape>");
        }

        @Override
        protected void processShapeGroup(WordDocument doc, CharacterRunRange text, AnchoredDrawing ash, RenderContext context) {
            line.append("<group>");
        }

        @Override
        protected void processInlinePicture(CharacterRunRange text, boolean onList, DocumentPicture picture, RenderContext context) {
            line.append("<picture ").append(picture.getPicture().suggestPictureType()).append('>');
        }

        @Override
        protected void processGroupedPicture(CharacterRunRange text, DocumentPicture picture, RenderContext context, GroupedPictureHolder holder) {
        }

        @Override
        protected void processShapePicture(CharacterRunRange text, AnchoredDrawing ash, byte[] pictureData, PictureType pictureType,
                RenderContext context, InputStream inputStream) {
            line.append("<shape picture>");
        }

        @Override
        protected void processAnchoredPicture(WordDocument doc, CharacterRunRange text, DocumentPicture picture, RenderContext context) {
            line.append("<anchored picture>");
        }

        @Override
        protected void processFlag(CharacterRunRange text, RenderContext context, boolean onList) {
        }
    }

    private static Recorder walk() throws Exception {
        return walk("sample.doc");
    }

    private static Recorder walk(String name) throws Exception {
        File file = new File(AbstractDocxWalkerTest.class.getResource(name).toURI());
        Recorder recorder = new Recorder();
        recorder.walkDocument(WordDocumentUtils.open(file));
        return recorder;
    }

    @Test
    public void walkShowsTextPicturesFieldResultsAndBookmarks() throws Exception {
        List<String> paragraphs = walk().paragraphs;
        assertEquals("Heading One", paragraphs.get(0));
        assertEquals("Hello bold red world", paragraphs.get(1));
        assertEquals("A1", paragraphs.get(2));
        assertEquals("Picture: <picture PNG>", paragraphs.get(8));
        // the hyperlink shows its result, not its code; the bookmark walks as a sub-range
        assertEquals("See [LabeledDeadFieldValueSubrange:the link] and [BookmarksSubrange:marked text].",
                paragraphs.get(9));
        assertEquals("The end", paragraphs.get(10));
    }

    @Test
    public void pageFieldResultGoesOutAsHiddenText() throws Exception {
        // the PAGE result stands for the page number; other field results stay plain text
        assertEquals("Page [DeadFieldValueSubrange:{1}] of [DeadFieldValueSubrange:1]",
                walk("pagefield.doc").paragraphs.get(0));
    }

    @Test
    public void headersAndFootersWalkAsNestedRangesWithTheirIds() throws Exception {
        Recorder recorder = walk();
        assertTrue(recorder.nestedRanges.contains("header 0 Page header"));
        assertTrue(recorder.nestedRanges.contains("footer 0 Page footer"));
        assertEquals(Arrays.asList("doc_1_0_0", "doc_1_1_0", null, "doc_2_0_0", "doc_2_1_0", null),
                recorder.headerIds);
    }
}
