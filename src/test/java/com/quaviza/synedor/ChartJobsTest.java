package com.quaviza.synedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chart job the host drives through SyneDor: a page of a bar, a pie, a line and a scatter chart, drawn where their data puts them. */
@RunWith(RobolectricTestRunner.class)
public class ChartJobsTest {
    private static final String C = "xmlns:c=\"http://schemas.openxmlformats.org/drawingml/2006/chart\""
            + " xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\"";
    private static final int BLUE = 0xFF0000FF;
    private static final int RED = 0xFFFF0000;
    private static final int[] SLICES = {0xFF00FFFF, 0xFFFF8000, 0xFF800080, 0xFFFFFF00};
    private static final int GREEN = 0xFF00A000;
    private static final int MAGENTA = 0xFFFF00FF;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void finishSessions() {
        HostSession.finishAll();
    }

    private static String points(String cache, String... values) {
        StringBuilder text = new StringBuilder("<c:" + cache + ">").append(cache.equals("numCache") ? "<c:formatCode>General</c:formatCode>" : "")
                .append("<c:ptCount val=\"").append(values.length).append("\"/>");
        for (int i = 0; i < values.length; i++) {
            text.append("<c:pt idx=\"").append(i).append("\"><c:v>").append(values[i]).append("</c:v></c:pt>");
        }
        return text.append("</c:").append(cache).append(">").toString();
    }

    private static String solid(int color) {
        return "<a:solidFill><a:srgbClr val=\"" + String.format("%06X", color & 0xFFFFFF) + "\"/></a:solidFill>";
    }

    private static String fill(int color) {
        return "<c:spPr>" + solid(color) + "</c:spPr>";
    }

    /** One series of the four quarters; more holds its spPr, marker, dPt, dLbls or trendline. */
    private static String series(int order, String name, String more, String... values) {
        return "<c:ser><c:idx val=\"" + order + "\"/><c:order val=\"" + order + "\"/><c:tx><c:strRef><c:f>Sheet1!$B$1</c:f>" + points("strCache", name)
                + "</c:strRef></c:tx>" + more + "<c:cat><c:strRef><c:f>Sheet1!$A$2:$A$5</c:f>" + points("strCache", "Q1", "Q2", "Q3", "Q4")
                + "</c:strRef></c:cat><c:val><c:numRef><c:f>Sheet1!$B$2:$B$5</c:f>" + points("numCache", values) + "</c:numRef></c:val></c:ser>";
    }

    private static String chart(String title, String plot, boolean axes) {
        String axis = axes ? "<c:catAx><c:axId val=\"1\"/><c:scaling><c:orientation val=\"minMax\"/></c:scaling><c:delete val=\"0\"/><c:axPos val=\"b\"/>"
                + "<c:tickLblPos val=\"nextTo\"/><c:crossAx val=\"2\"/><c:crosses val=\"autoZero\"/></c:catAx>"
                + "<c:valAx><c:axId val=\"2\"/><c:scaling><c:orientation val=\"minMax\"/></c:scaling><c:delete val=\"0\"/><c:axPos val=\"l\"/>"
                + "<c:majorGridlines/><c:numFmt formatCode=\"General\" sourceLinked=\"1\"/><c:tickLblPos val=\"nextTo\"/><c:crossAx val=\"1\"/>"
                + "<c:crosses val=\"autoZero\"/><c:crossBetween val=\"between\"/></c:valAx>" : "";
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><c:chartSpace " + C + "><c:chart><c:title><c:tx><c:rich><a:bodyPr/><a:p><a:r><a:t>" + title
                + "</a:t></a:r></a:p></c:rich></c:tx><c:overlay val=\"0\"/></c:title><c:autoTitleDeleted val=\"0\"/><c:plotArea><c:layout/>" + plot + axis
                + "</c:plotArea><c:legend><c:legendPos val=\"r\"/><c:overlay val=\"0\"/></c:legend><c:plotVisOnly val=\"1\"/></c:chart></c:chartSpace>";
    }

    /** A scatter series of x and y values: a line in one colour, square markers in another. */
    private static String xy(int order, int line, int marker, String[] xs, String... ys) {
        return "<c:ser><c:idx val=\"" + order + "\"/><c:order val=\"" + order + "\"/><c:spPr><a:ln w=\"28575\">" + solid(line) + "</a:ln></c:spPr>"
                + "<c:marker><c:symbol val=\"square\"/><c:size val=\"9\"/><c:spPr>" + solid(marker) + "<a:ln>" + solid(marker) + "</a:ln></c:spPr></c:marker>"
                + "<c:xVal><c:numRef><c:f>Sheet1!$A$2:$A$5</c:f>" + points("numCache", xs) + "</c:numRef></c:xVal>"
                + "<c:yVal><c:numRef><c:f>Sheet1!$B$2:$B$5</c:f>" + points("numCache", ys) + "</c:numRef></c:yVal><c:smooth val=\"0\"/></c:ser>";
    }

    /** A pie of the values with no labels, slice i filled in SLICES[i]. */
    private static String pie(String... values) {
        StringBuilder slices = new StringBuilder();
        for (int i = 0; i < SLICES.length; i++) {
            slices.append("<c:dPt><c:idx val=\"").append(i).append("\"/>").append(fill(SLICES[i])).append("</c:dPt>");
        }
        return chart("Share", "<c:pieChart><c:varyColors val=\"1\"/>" + series(0, "Share", slices.toString(), values)
                + "<c:firstSliceAng val=\"0\"/></c:pieChart>", false);
    }

    /** Chart n in a paragraph of its own, on a page of its own after the first. */
    private static String inline(int n) {
        return "<w:p>" + (n > 1 ? "<w:pPr><w:pageBreakBefore/></w:pPr>" : "") + "<w:r><w:drawing><wp:inline><wp:extent cx=\"5486400\" cy=\"2651760\"/>"
                + "<wp:docPr id=\"" + n + "\" name=\"Chart " + n + "\"/><a:graphic><a:graphicData uri=\"http://schemas.openxmlformats.org/drawingml/2006/chart\">"
                + "<c:chart r:id=\"rId" + n + "\"/></a:graphicData></a:graphic></wp:inline></w:drawing></w:r></w:p>";
    }

    /** A DOCX of a clustered column chart, a pie with value labels, a line with markers and a linear trend line, and a scatter of two series. */
    private File docx() throws Exception {
        String bar = chart("Sales", "<c:barChart><c:barDir val=\"col\"/><c:grouping val=\"clustered\"/><c:varyColors val=\"0\"/>"
                + series(0, "North", fill(BLUE), "4", "6", "8", "10") + series(1, "South", fill(RED), "2", "3", "5", "7")
                + "<c:gapWidth val=\"150\"/><c:axId val=\"1\"/><c:axId val=\"2\"/></c:barChart>", true);
        StringBuilder slices = new StringBuilder();
        for (int i = 0; i < SLICES.length; i++) {
            slices.append("<c:dPt><c:idx val=\"").append(i).append("\"/>").append(fill(SLICES[i])).append("</c:dPt>");
        }
        String pie = chart("Share", "<c:pieChart><c:varyColors val=\"1\"/>" + series(0, "Share", slices
                + "<c:dLbls><c:showLegendKey val=\"0\"/><c:showVal val=\"1\"/><c:showCatName val=\"0\"/><c:showSerName val=\"0\"/>"
                + "<c:showPercent val=\"0\"/></c:dLbls>", "50", "25", "15", "10") + "<c:firstSliceAng val=\"0\"/></c:pieChart>", false);
        String line = chart("Trend", "<c:lineChart><c:grouping val=\"standard\"/><c:varyColors val=\"0\"/>" + series(0, "Visits",
                "<c:spPr><a:ln w=\"28575\"><a:solidFill><a:srgbClr val=\"00A000\"/></a:solidFill></a:ln></c:spPr>"
                        + "<c:marker><c:symbol val=\"circle\"/><c:size val=\"7\"/></c:marker><c:trendline><c:spPr><a:ln w=\"19050\"><a:solidFill>"
                        + "<a:srgbClr val=\"FF00FF\"/></a:solidFill></a:ln></c:spPr><c:trendlineType val=\"linear\"/></c:trendline>", "3", "5", "4", "8")
                + "<c:marker val=\"1\"/><c:axId val=\"1\"/><c:axId val=\"2\"/></c:lineChart>", true);
        String axis = "<c:delete val=\"0\"/><c:numFmt formatCode=\"General\" sourceLinked=\"1\"/><c:tickLblPos val=\"nextTo\"/><c:crosses val=\"autoZero\"/>"
                + "<c:crossBetween val=\"midCat\"/>";
        String scatter = chart("Points", "<c:scatterChart><c:scatterStyle val=\"lineMarker\"/><c:varyColors val=\"0\"/>"
                + xy(0, BLUE, SLICES[1], new String[] {"1", "2", "3", "4"}, "1", "4", "9", "16")
                + xy(1, RED, SLICES[0], new String[] {"0.5", "1.5", "2.5", "3.5"}, "12", "10", "6", "2")
                + "<c:axId val=\"1\"/><c:axId val=\"2\"/></c:scatterChart><c:valAx><c:axId val=\"1\"/><c:scaling><c:orientation val=\"minMax\"/></c:scaling>"
                + "<c:axPos val=\"b\"/>" + axis + "<c:crossAx val=\"2\"/></c:valAx><c:valAx><c:axId val=\"2\"/><c:scaling><c:orientation val=\"minMax\"/>"
                + "<c:max val=\"18\"/><c:min val=\"0\"/></c:scaling><c:axPos val=\"l\"/><c:majorGridlines/>" + axis
                + "<c:crossAx val=\"1\"/><c:majorUnit val=\"6\"/></c:valAx>", false);
        return docx(bar, pie, line, scatter);
    }

    /** A DOCX of the charts, each in a paragraph of its own and each after the first on a page of its own. */
    private File docx(String... charts) throws Exception {
        StringBuilder types = new StringBuilder();
        StringBuilder rels = new StringBuilder();
        StringBuilder body = new StringBuilder();
        for (int n = 1; n <= charts.length; n++) {
            body.append(inline(n));
            types.append("<Override PartName=\"/word/charts/chart").append(n)
                    .append(".xml\" ContentType=\"application/vnd.openxmlformats-officedocument.drawingml.chart+xml\"/>");
            rels.append("<Relationship Id=\"rId").append(n).append("\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/chart\" Target=\"charts/chart")
                    .append(n).append(".xml\"/>");
        }
        File file = folder.newFile("charts.docx");
        List<String> parts = new ArrayList<String>(java.util.Arrays.asList(
                "[Content_Types].xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                        + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                        + "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
                        + "<Override PartName=\"/word/document.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml\"/>"
                        + types + "</Types>",
                "_rels/.rels", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                        + "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument\" Target=\"word/document.xml\"/></Relationships>",
                "word/_rels/document.xml.rels", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                        + rels + "</Relationships>",
                "word/document.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\""
                        + " xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\""
                        + " xmlns:wp=\"http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing\" " + C + "><w:body>"
                        + body
                        + "<w:sectPr><w:pgSz w:w=\"11906\" w:h=\"16838\"/><w:pgMar w:top=\"1440\" w:right=\"1440\" w:bottom=\"1440\" w:left=\"1440\"/></w:sectPr>"
                        + "</w:body></w:document>"));
        for (int n = 1; n <= charts.length; n++) {
            parts.add("word/charts/chart" + n + ".xml");
            parts.add(charts[n - 1]);
        }
        HostSession.writeZip(file, parts.toArray(new String[0]));
        return file;
    }

    /** The columns holding the colour, as runs {first x, last x, pixels in the run's middle column, lowest y of that column}. */
    private static List<int[]> runs(Bitmap page, int color) {
        List<int[]> runs = new ArrayList<int[]>();
        int start = -1;
        for (int x = 0; x <= page.getWidth(); x++) {
            boolean hit = false;
            for (int y = 0; x < page.getWidth() && y < page.getHeight() && !hit; y++) {
                hit = HostSession.near(page.getPixel(x, y), color);
            }
            if (hit && start < 0) {
                start = x;
            } else if (!hit && start >= 0) {
                int middle = (start + x - 1) / 2;
                int count = 0;
                int bottom = 0;
                for (int y = 0; y < page.getHeight(); y++) {
                    if (HostSession.near(page.getPixel(middle, y), color)) {
                        count++;
                        bottom = y;
                    }
                }
                runs.add(new int[] {start, x - 1, count, bottom});
                start = -1;
            }
        }
        return runs;
    }

    /** Each slice colour covers its share of the disc that the slice colours cover together. */
    private static void assertShares(Bitmap page, float... shares) {
        int[] areas = new int[SLICES.length];
        int disc = 0;
        for (int i = 0; i < SLICES.length; i++) {
            areas[i] = HostSession.count(page, SLICES[i]);
            disc += areas[i];
        }
        for (int i = 0; i < SLICES.length; i++) {
            assertEquals(shares[i], areas[i] / (float) disc, 0.03);
        }
    }

    /** The mean y of the colour's pixels in column x, or -1 when it has none. */
    private static float meanY(Bitmap page, int color, int x) {
        int sum = 0;
        int count = 0;
        for (int y = 0; y < page.getHeight(); y++) {
            if (HostSession.near(page.getPixel(x, y), color)) {
                sum += y;
                count++;
            }
        }
        return count == 0 ? -1 : (float) sum / count;
    }

    /** The page view scrolled to the page, drawn once the colour shows on it: the charts draw on the view's tiles after the load report. */
    private static Bitmap show(HostSession host, int pageIndex, int color) throws Exception {
        if (pageIndex > 0) {
            Bundle page = new Bundle();
            page.putInt("progress", pageIndex);
            host.doAction(307, page);
        }
        Bitmap view = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            host.idle(200);
            host.root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            host.root.layout(0, 0, 1080, 1920);
            view.eraseColor(Color.WHITE);
            host.root.draw(new Canvas(view));
            if (HostSession.count(view, color) > 0) {
                break;
            }
        }
        return view;
    }

    /** The dark (text) pixels in the box. */
    private static int dark(Bitmap page, int left, int right, int top, int bottom) {
        int count = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x <= right; x++) {
                if (Color.red(page.getPixel(x, y)) < 160 && Color.green(page.getPixel(x, y)) < 160 && Color.blue(page.getPixel(x, y)) < 160) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void drawsBarsSlicesLinesAndPointsWhereTheDataPutsThem() throws Exception {
        HostSession host = HostSession.start(new File(folder.getRoot(), "work"));
        host.open(docx());
        assertEquals(4, host.doAction(333, new Bundle()).getIntArray("page_width_arr").length);

        // Clustered columns: four categories, North (blue) left of South (red) in each, heights as 4:6:8:10 and 2:3:5:7 on one
        // base line; the legend's keys stand to the right of them.
        Bitmap page = show(host, 0, BLUE);
        List<int[]> north = runs(page, BLUE);
        List<int[]> south = runs(page, RED);
        assertEquals(5, north.size());
        assertEquals(5, south.size());
        assertTrue(north.get(4)[0] > south.get(3)[1]);
        // The axis line covers the columns' last pixels, so their heights are matched up to that one common shortfall.
        float unit = (north.get(3)[2] - north.get(0)[2]) / 6f;
        float shortfall = 4 * unit - north.get(0)[2];
        assertTrue(shortfall >= 0 && shortfall < 6);
        int[] northValues = {4, 6, 8, 10};
        int[] southValues = {2, 3, 5, 7};
        for (int i = 0; i < 4; i++) {
            assertTrue(north.get(i)[1] <= south.get(i)[0] + 1 && south.get(i)[0] - north.get(i)[1] < 8);
            assertEquals(northValues[i] * unit - shortfall, north.get(i)[2], 3);
            assertEquals(southValues[i] * unit - shortfall, south.get(i)[2], 3);
            assertEquals(north.get(0)[3], south.get(i)[3], 2);
            assertTrue("no category label under column pair " + i, dark(page, north.get(i)[0], south.get(i)[1], north.get(i)[3] + 4, north.get(i)[3] + 50) > 10);
        }

        // Pie slices of 50, 25, 15 and 10 take those shares of the disc; the first starts at twelve o'clock and runs clockwise over the right half.
        page = show(host, 1, SLICES[3]);
        assertShares(page, 0.50f, 0.25f, 0.15f, 0.10f);
        List<int[]> first = runs(page, SLICES[0]);
        List<int[]> second = runs(page, SLICES[1]);
        assertTrue(second.get(0)[1] <= first.get(0)[0] + 2);

        // The line (green, broken by the markers) rises from 3 to 8; the least-squares trend (magenta) of 3, 5, 4, 8 runs from 2.9
        // to 7.1 over the same span. The legend's green key lies right of the trend.
        page = show(host, 2, MAGENTA);
        List<int[]> line = runs(page, GREEN);
        List<int[]> trend = runs(page, MAGENTA);
        assertEquals(1, trend.size());
        int left = trend.get(0)[0] + 2;
        int right = trend.get(0)[1] - 2;
        int last = 0;
        while (last + 1 < line.size() && line.get(last + 1)[0] < trend.get(0)[1]) {
            last++;
        }
        float lineRise = meanY(page, GREEN, line.get(0)[0]) - meanY(page, GREEN, line.get(last)[1]);
        float trendRise = meanY(page, MAGENTA, left) - meanY(page, MAGENTA, right);
        assertTrue(lineRise > 0);
        assertEquals(4.2 / 5, trendRise / lineRise, 0.1);

        // Scatter: each series' markers (orange, cyan) stand at their own x and y on one scale, y = x² for the first and
        // x = 0.5 to 3.5 for the second, and each series' line runs between its markers. The y axis runs to its max of 18
        // in its major unit of 6: four gridlines cross the plot at x = 0.25.
        page = show(host, 3, SLICES[0]);
        List<int[]> squares = runs(page, SLICES[1]);
        List<int[]> falling = runs(page, SLICES[0]);
        assertEquals(4, squares.size());
        assertEquals(4, falling.size());
        float[] x = new float[8];
        float[] y = new float[8];
        for (int i = 0; i < 8; i++) {
            int[] run = (i < 4 ? squares : falling).get(i % 4);
            x[i] = (run[0] + run[1]) / 2f;
            y[i] = meanY(page, i < 4 ? SLICES[1] : SLICES[0], (int) x[i]);
        }
        float unitX = (x[3] - x[0]) / 3;
        float unitY = (y[0] - y[3]) / 15;
        float[] xs = {1, 2, 3, 4, 0.5f, 1.5f, 2.5f, 3.5f};
        float[] ys = {1, 4, 9, 16, 12, 10, 6, 2};
        for (int i = 0; i < 8; i++) {
            assertEquals(x[0] + (xs[i] - 1) * unitX, x[i], 2);
            assertEquals(y[0] - (ys[i] - 1) * unitY, y[i], 2);
        }
        assertEquals((y[0] + y[1]) / 2, meanY(page, BLUE, (int) (x[0] + x[1]) / 2), 3);
        assertEquals((y[5] + y[6]) / 2, meanY(page, RED, (int) (x[5] + x[6]) / 2), 3);
        int column = (int) (x[4] - unitX / 4);
        int gridlines = 0;
        for (int row = (int) (y[0] - 18 * unitY); row < y[0] + 2 * unitY; row++) {
            gridlines += dark(page, column, column, row, row + 1) > 0 && dark(page, column, column, row - 1, row) == 0 ? 1 : 0;
        }
        assertEquals(4, gridlines);
    }

    @Test
    public void drawsThePieOfASingleValueAsAWholeDisc() throws Exception {
        HostSession host = HostSession.start(new File(folder.getRoot(), "work"));
        host.open(docx(pie("10", "", "", "")));

        // The one value's slice is the whole disc: as high as it is wide, filling about π/4 of that square.
        Bitmap page = show(host, 0, SLICES[0]);
        int[] disc = runs(page, SLICES[0]).get(0);
        int width = disc[1] - disc[0] + 1;
        assertTrue(width > 100);
        assertEquals(width, disc[2], 3);
        assertEquals(Math.PI / 4, HostSession.count(page, SLICES[0]) / (double) (width * width), 0.03);
    }

    @Test
    public void givesEachSliceTheFillOfItsOwnPointAfterABlankValue() throws Exception {
        HostSession host = HostSession.start(new File(folder.getRoot(), "work"));
        host.open(docx(pie("50", "", "25", "25")));

        // Q2 is blank, so the slices of Q1, Q3 and Q4 take the fills of points 1, 3 and 4 and halve the disc, quarter it and quarter it.
        Bitmap page = show(host, 0, SLICES[0]);
        assertShares(page, 0.50f, 0f, 0.25f, 0.25f);
    }

    @Test
    public void fillsEachAreaWithItsSeriesFill() throws Exception {
        // South is red with its second point marked green; an area is one shape, so each series' area takes the series fill.
        String area = chart("Area", "<c:areaChart><c:grouping val=\"standard\"/><c:varyColors val=\"0\"/>" + series(0, "North", fill(BLUE), "4", "6", "5", "7")
                + series(1, "South", fill(RED) + "<c:dPt><c:idx val=\"1\"/>" + fill(GREEN) + "</c:dPt>", "2", "3", "2", "3")
                + "<c:axId val=\"1\"/><c:axId val=\"2\"/></c:areaChart>", true);
        HostSession host = HostSession.start(new File(folder.getRoot(), "work"));
        host.open(docx(area));
        Bitmap page = show(host, 0, RED);
        assertTrue(HostSession.count(page, RED) > 1000);
        assertEquals(0, HostSession.count(page, GREEN));
    }

    @Test
    public void startsHorizontalBarsAtTheValueAxisMinimum() throws Exception {
        // Bars of 4, 6, 8 and 10 on a value axis from 2 to 12 in steps of 2: each bar starts on the gridline of 2 and ends on the gridline of its value.
        String bar = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><c:chartSpace " + C + "><c:chart><c:autoTitleDeleted val=\"1\"/><c:plotArea><c:layout/>"
                + "<c:barChart><c:barDir val=\"bar\"/><c:grouping val=\"clustered\"/><c:varyColors val=\"0\"/>" + series(0, "North", fill(BLUE), "4", "6", "8", "10")
                + "<c:gapWidth val=\"150\"/><c:axId val=\"1\"/><c:axId val=\"2\"/></c:barChart>"
                + "<c:catAx><c:axId val=\"1\"/><c:scaling><c:orientation val=\"minMax\"/></c:scaling><c:delete val=\"0\"/><c:axPos val=\"l\"/>"
                + "<c:tickLblPos val=\"nextTo\"/><c:crossAx val=\"2\"/><c:crosses val=\"autoZero\"/></c:catAx>"
                + "<c:valAx><c:axId val=\"2\"/><c:scaling><c:orientation val=\"minMax\"/><c:max val=\"12\"/><c:min val=\"2\"/></c:scaling><c:delete val=\"0\"/>"
                + "<c:axPos val=\"b\"/><c:majorGridlines/><c:numFmt formatCode=\"General\" sourceLinked=\"1\"/><c:tickLblPos val=\"nextTo\"/><c:crossAx val=\"1\"/>"
                + "<c:crosses val=\"autoZero\"/><c:crossBetween val=\"between\"/><c:majorUnit val=\"2\"/></c:valAx></c:plotArea>"
                + "<c:legend><c:legendPos val=\"r\"/><c:overlay val=\"0\"/></c:legend><c:plotVisOnly val=\"1\"/></c:chart></c:chartSpace>";
        HostSession host = HostSession.start(new File(folder.getRoot(), "work"));
        host.open(docx(bar));
        Bitmap page = show(host, 0, BLUE);
        // The columns hold the bars, from their common start, and right of them the legend's key.
        List<int[]> columns = runs(page, BLUE);
        assertEquals(2, columns.size());
        int legend = columns.get(1)[0];
        // The bars as runs of rows, top to bottom Q4 to Q1.
        List<int[]> bars = new ArrayList<int[]>();
        int start = -1;
        for (int y = 0; y <= page.getHeight(); y++) {
            boolean hit = false;
            for (int x = 0; y < page.getHeight() && x < legend && !hit; x++) {
                hit = HostSession.near(page.getPixel(x, y), BLUE);
            }
            if (hit && start < 0) {
                start = y;
            } else if (!hit && start >= 0) {
                bars.add(new int[] {start, y - 1});
                start = -1;
            }
        }
        assertEquals(4, bars.size());
        // The gridlines, as the grey runs across the row halfway between the bars of Q2 and Q1.
        int row = (bars.get(2)[1] + bars.get(3)[0]) / 2;
        List<Integer> gridlines = new ArrayList<Integer>();
        start = -1;
        for (int x = 0; x <= legend; x++) {
            boolean hit = x < legend && Color.red(page.getPixel(x, row)) < 230;
            if (hit && start < 0) {
                start = x;
            } else if (!hit && start >= 0) {
                gridlines.add((start + x - 1) / 2);
                start = -1;
            }
        }
        assertEquals(6, gridlines.size());
        int[] values = {10, 8, 6, 4};
        for (int i = 0; i < 4; i++) {
            int middle = (bars.get(i)[0] + bars.get(i)[1]) / 2;
            int left = 0;
            while (!HostSession.near(page.getPixel(left, middle), BLUE)) {
                left++;
            }
            int right = legend - 1;
            while (!HostSession.near(page.getPixel(right, middle), BLUE)) {
                right--;
            }
            assertEquals("start of bar " + i, gridlines.get(0), left, 3);
            assertEquals("end of bar " + i, gridlines.get((values[i] - 2) / 2), right, 3);
        }
    }

    @Test
    public void drawsTheTitleAndLegendAtTheSizeTheirRunPropertiesGive() throws Exception {
        // The title run asks for 40 points and the legend for 30, each beside a language tag.
        String plot = "<c:barChart><c:barDir val=\"col\"/><c:grouping val=\"clustered\"/><c:varyColors val=\"0\"/>"
                + series(0, "North", fill(BLUE), "4", "6", "8", "10") + "<c:gapWidth val=\"150\"/><c:axId val=\"1\"/><c:axId val=\"2\"/></c:barChart>";
        String sized = chart("Sales", plot, true).replace("<a:r><a:t>", "<a:r><a:rPr lang=\"en-US\" sz=\"4000\"/><a:t>")
                .replace("</c:legend>", "<c:txPr><a:bodyPr/><a:p><a:pPr><a:defRPr lang=\"en-US\" sz=\"3000\"/></a:pPr></a:p></c:txPr></c:legend>");
        HostSession host = HostSession.start(new File(folder.getRoot(), "work"));
        host.open(docx(sized));
        Bitmap page = show(host, 0, BLUE);
        List<int[]> columns = runs(page, BLUE);
        int[] key = columns.get(columns.size() - 1);
        int keyY = (int) meanY(page, BLUE, (key[0] + key[1]) / 2);
        // The title's rows: those with dark pixels above the top gridline, which alone crosses the plot left of the title.
        int title = 0;
        for (int y = 0; Color.red(page.getPixel(200, y)) > 200; y++) {
            title += dark(page, 300, 780, y, y + 1) > 0 ? 1 : 0;
        }
        int legend = 0;
        for (int y = keyY - 60; y < keyY + 60; y++) {
            legend += dark(page, key[1] + 2, page.getWidth() - 1, y, y + 1) > 0 ? 1 : 0;
        }
        // At the default 18 and 16 points the title takes under 25 rows and the legend's text under 20.
        assertTrue("title rows " + title, title > 40);
        assertTrue("legend rows " + legend, legend > 28);
    }
}
