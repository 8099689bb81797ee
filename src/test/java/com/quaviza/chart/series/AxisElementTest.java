package com.quaviza.chart.series;

import static org.junit.Assert.assertEquals;

import com.quaviza.drawing.Paragraph;
import com.quaviza.drawing.RunProperties;
import com.quaviza.drawingml.StyleMap;

import java.lang.reflect.Proxy;

import org.junit.Test;

public class AxisElementTest {

    private static StyleMap txPr(String sz) {
        // c:txPr/a:p/a:pPr/a:defRPr sz="..." lang="en-US"
        RunProperties defRPr = new RunProperties();
        defRPr.putAttribute("sz", sz);
        defRPr.putAttribute("lang", "en-US");
        StyleMap pPr = new StyleMap();
        pPr.putChild("defRPr", defRPr);
        Paragraph p = new Paragraph();
        p.putChild("pPr", pPr);
        StyleMap txPr = new StyleMap();
        txPr.addChild(p);
        return txPr;
    }

    private static final ChartContext CTX = (ChartContext) Proxy.newProxyInstance(ChartContext.class.getClassLoader(),
            new Class<?>[] {ChartContext.class}, (proxy, method, args) -> null);

    @Test
    public void axisTakesItsFontSizeFromTheDefaultRunSize() {
        AxisElement axis = new AxisElement();
        axis.putChild("txPr", txPr("1400"));
        assertEquals("1400", axis.toAxis(CTX).getFontSize());
    }

    @Test
    public void categoryAndValueAxesTakeTheirFontSizeFromTheDrawingRunSize() {
        // A chart's run properties give sz as an attribute, in hundredths of a point.
        CategoryAxisParser catAx = new CategoryAxisParser();
        catAx.putChild("txPr", txPr("1000"));
        assertEquals("1000", catAx.parseAxis(CTX).getFontSize());
        ValueAxisParser valAx = new ValueAxisParser();
        valAx.putChild("txPr", txPr("900"));
        assertEquals("900", valAx.parseAxis(CTX).getFontSize());
    }
}
