package com.quaviza.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.quaviza.common.Context;
import com.quaviza.drawing3.Component;
import com.quaviza.drawing3.Cursor;
import com.quaviza.drawing3.HitCollector;
import com.quaviza.render.Canvas2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A paragraph of runs laid out at a given width: lines break at spaces between words, anywhere
 * between CJK characters, a tab advances to its tab stop, and a run in a larger font makes its
 * line taller.
 */
@RunWith(RobolectricTestRunner.class)
public class ParagraphLayoutTest {

    /** The page area: every band the layout asks for is free from left to right. */
    private static final class Page extends Component {
        @Override
        public TextLine[] measureRuns(HitCollector collector, Object source) {
            TextLine line = new TextLine();
            line.left = collector.left;
            line.right = collector.right;
            line.top = collector.top;
            line.bottom = collector.bottom;
            line.setRemainingWidth(null);
            return new TextLine[] { line };
        }

        @Override
        public boolean isFull() {
            return false;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public Object getModel() {
            return null;
        }

        @Override
        public boolean isReadOnly() {
            return false;
        }

        @Override
        public boolean isSelectable() {
            return false;
        }

        @Override
        public void drawChild(Canvas2 canvas, Cursor child) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int getPageIndex() {
            return 0;
        }

        @Override
        public boolean acceptsChild(Cursor child, int position) {
            return true;
        }
    }

    /** Keeps every finished line; a new line starts at the item and char the layout gives. */
    private static final class Lines implements LayoutCallback {
        final List<TextBlock> finished = new ArrayList<TextBlock>();

        @Override
        public TextBlock createLayout(Context context, ParaStyle style, int item, int charIndex) {
            TextBlock block = new TextBlock();
            block.startIndex = item;
            block.endIndex = charIndex;
            return block;
        }

        @Override
        public void moveItem(TextBlock block, Position position) {
            finished.add(block);
        }

        @Override
        public boolean updateItem(Component page, boolean fits) {
            return true;
        }

        @Override
        public boolean isBound(TextBlock2 run, TextBlock block) {
            return true;
        }

        @Override
        public void addItem(Component page) {
        }

        @Override
        public void removeItem(TextBlock block) {
        }

        @Override
        public void bindItem(TextBlock2 run, TextBlock block) {
        }

        @Override
        public void insertAt(int index, TextBlock block) {
        }

        List<String> texts() {
            List<String> result = new ArrayList<String>();
            for (TextBlock block : finished) {
                result.add(block.getText().trim());
            }
            return result;
        }
    }

    private static TextBlock2 run(String text, float size) {
        TextBlock2 run = new TextBlock2();
        run.setText(text);
        run.style.runProps.size = size;
        run.style.applySize(size);
        return run;
    }

    private static float width(String text, float size) {
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.defaultFromStyle(0));
        paint.setTextSize(size);
        return paint.measureText(text);
    }

    private static Lines layOut(float width, LayoutState state, TextBlock2... runs) {
        Lines lines = new Lines();
        ParagraphLayout layout = new ParagraphLayout(new Context());
        layout.setLineStrategy(lines);
        layout.setContent(Arrays.asList(runs), state, 0.0F, false);
        Position cursor = new Position();
        layout.layout(new Page(), new RectF(0, 0, width, 10000), 0, 0, cursor);
        return lines;
    }

    private static LayoutState wordWrapping() {
        LayoutState state = new LayoutState();
        state.wordWrap = true;
        state.snapToGrid = false;
        return state;
    }

    @Test
    public void breaksBetweenWordsAtSpaces() {
        // Room for one word and a half: each word goes to a line of its own.
        float width = width("wwww ", 20) * 1.5F;

        Lines lines = layOut(width, wordWrapping(), run("wwww wwww wwww", 20));

        assertEquals(Arrays.asList("wwww", "wwww", "wwww"), lines.texts());
    }

    @Test
    public void breaksBetweenAnyTwoCjkCharacters() {
        float width = width("一二三", 20) + width("四", 20) / 2;

        Lines lines = layOut(width, wordWrapping(), run("一二三四五六", 20));

        assertEquals(Arrays.asList("一二三", "四五六"), lines.texts());
    }

    @Test
    public void tabAdvancesToItsTabStop() {
        LayoutState state = wordWrapping();
        FontSpec stop = new FontSpec();
        stop.fontName = "left";
        stop.scale = 200.0F;
        state.tabs.add(stop);

        Lines lines = layOut(1000, state, run("ab", 20), run("\t", 20), run("c", 20));

        assertEquals(1, lines.finished.size());
        float lineWidth = lines.finished.get(0).getTotalWidth();
        assertEquals(200.0F + width("c", 20), lineWidth, 1.0F);
    }

    @Test
    public void runInALargerFontRaisesTheLine() {
        Lines small = layOut(1000, wordWrapping(), run("small ", 12), run("text", 12));
        Lines mixed = layOut(1000, wordWrapping(), run("small ", 12), run("BIG", 36));

        assertEquals(1, small.finished.size());
        assertEquals(1, mixed.finished.size());
        float smallHeight = small.finished.get(0).getContentBottom(true);
        float mixedHeight = mixed.finished.get(0).getContentBottom(true);
        assertTrue("line with a 36 px run: " + mixedHeight + ", without: " + smallHeight,
                mixedHeight > smallHeight * 2);
    }
}
