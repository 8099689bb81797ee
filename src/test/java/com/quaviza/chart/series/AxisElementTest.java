package com.quaviza.chart.series;

import static org.junit.Assert.assertEquals;

import com.quaviza.drawing.Paragraph;
import com.quaviza.drawing.RunProperties;
import com.quaviza.drawingml.StyleMap;

import java.lang.reflect.Proxy;

import org.junit.Test;

public class AxisElementTest {

    @Test
    public void axisTakesItsFontSizeFromTheDefaultRunSize() {
        // c:txPr/a:p/a:pPr/a:defRPr sz="1400" lang="en-US"
        RunProperties defRPr = new RunProperties();
        defRPr.putAttribute("sz", "1400");
        defRPr.putAttribute("lang", "en-US");
        StyleMap pPr = new StyleMap();
        pPr.putChild("defRPr", defRPr);
        Paragraph p = new Paragraph();
        p.putChild("pPr", pPr);
        StyleMap txPr = new StyleMap();
        txPr.addChild(p);
        AxisElement axis = new AxisElement();
        axis.putChild("txPr", txPr);
        ChartContext ctx = (ChartContext) Proxy.newProxyInstance(ChartContext.class.getClassLoader(),
                new Class<?>[] {ChartContext.class}, (proxy, method, args) -> null);
        assertEquals("1400", axis.toAxis(ctx).getFontSize());
    }
}
